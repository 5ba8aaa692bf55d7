/*
 * Holds per-channel ad switches, one nested config for each of five distribution channels, each
 * carrying the same two flags. The five channel types add nothing to the shared base class and
 * exist only so that each field has its own type. A channel whose config was never set stays null,
 * so callers must check for null before reading its flags.
 */
package cn.prinodor.mob.DayDay.bean;

public class AppConfig {

    private ConfigHuaWeiBean configHuaWei;
    private ConfigXiaoMiBean configXiaoMi;
    private ConfigOppoBean configOppo;
    private ConfigVivoBean configVivo;
    private Config360Bean config360;

    public ConfigHuaWeiBean getConfigHuaWei() {
        return configHuaWei;
    }

    public void setConfigHuaWei(ConfigHuaWeiBean configHuaWei) {
        this.configHuaWei = configHuaWei;
    }

    public ConfigXiaoMiBean getConfigXiaoMi() {
        return configXiaoMi;
    }

    public void setConfigXiaoMi(ConfigXiaoMiBean configXiaoMi) {
        this.configXiaoMi = configXiaoMi;
    }

    public ConfigOppoBean getConfigOppo() {
        return configOppo;
    }

    public void setConfigOppo(ConfigOppoBean configOppo) {
        this.configOppo = configOppo;
    }

    public ConfigVivoBean getConfigVivo() {
        return configVivo;
    }

    public void setConfigVivo(ConfigVivoBean configVivo) {
        this.configVivo = configVivo;
    }

    public Config360Bean getConfig360() {
        return config360;
    }

    public void setConfig360(Config360Bean config360) {
        this.config360 = config360;
    }

    /**
     * Empty subclasses, so every channel exposes exactly the two base flags.
     */
    public static class ConfigHuaWeiBean extends ConfigBaseBean{}

    public static class ConfigXiaoMiBean extends ConfigBaseBean{}

    public static class ConfigOppoBean extends ConfigBaseBean{}

    public static class ConfigVivoBean extends ConfigBaseBean{}

    public static class Config360Bean extends ConfigBaseBean{}

    public static class ConfigBaseBean{

        /**
         * Primitive booleans, so both flags read false until they are set.
         */
        private boolean isShowSplashAd;
        private boolean isShowOtherAd;

        /**
         * The getter and setter names repeat the "is" prefix of the field name, giving
         * isIsShowSplashAd rather than isShowSplashAd.
         */
        public boolean isIsShowSplashAd() {
            return isShowSplashAd;
        }

        public void setIsShowSplashAd(boolean isShowSplashAd) {
            this.isShowSplashAd = isShowSplashAd;
        }

        public boolean isIsShowOtherAd() {
            return isShowOtherAd;
        }

        public void setIsShowOtherAd(boolean isShowOtherAd) {
            this.isShowOtherAd = isShowOtherAd;
        }
    }

}
