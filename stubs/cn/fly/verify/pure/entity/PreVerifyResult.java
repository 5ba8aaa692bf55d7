/* Stand-in for cn.fly.verify.pure.entity.PreVerifyResult: the masked number (see cn.fly.verify.FlyVerify). */
package cn.fly.verify.pure.entity;

public class PreVerifyResult {
    private final String securityPhone;
    private final UiElement uiElement;

    public PreVerifyResult(String securityPhone, UiElement uiElement) {
        this.securityPhone = securityPhone;
        this.uiElement = uiElement;
    }

    public String getSecurityPhone() {
        return securityPhone;
    }

    public UiElement getUiElement() {
        return uiElement;
    }
}
