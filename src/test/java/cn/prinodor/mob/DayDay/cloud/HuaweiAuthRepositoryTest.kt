/*
 * Checks the sign-in paths of HuaweiAuthRepository under Robolectric: phone sign-in through the
 * cloud login function, sign-in through the ShareSDK social platforms, and linking a phone to the
 * user already signed in. Every repository call reports through a result and an error callback, so
 * each one goes through await or awaitError, which run the main looper until a callback fires. The
 * tests then check the AGConnectUser that came back and the user that MyUtils.getUserInfo holds.
 * Order matters inside tests: a user must be signed in, or signed out, before the step that
 * depends on it. The companion's signInPhone and signInSocial are also used by the cloud
 * repository test.
 */
package cn.prinodor.mob.DayDay.cloud

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import cn.prinodor.mob.DayDay.await
import cn.prinodor.mob.DayDay.awaitError
import cn.prinodor.mob.DayDay.utils.MyUtils
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import com.huawei.agconnect.auth.AGCAuthException
import com.huawei.agconnect.auth.AGConnectAuth
import com.huawei.agconnect.auth.AGConnectUser
import com.huawei.agconnect.function.AGConnectFunction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HuaweiAuthRepositoryTest {

    @Test
    fun phoneSignInThroughTheLoginFunctionStaysSignedInAfterARestart() {
        val user = signInPhone("13812345678")

        assertEquals("手机号用户", user.displayName)
        assertEquals("138****5678", HuaweiAccountBindingStore.getMaskedPhone(user))
        // Calling onCreate again stands for an app restart, and the next line expects the same uid
        // to be read back afterwards.
        ApplicationProvider.getApplicationContext<Application>().onCreate()
        assertEquals(user.uid, MyUtils.getUserInfo()!!.uid)
        // Signing in again with the same phone must give back the same uid, and a different phone
        // must give a different uid.
        assertEquals(user.uid, signInPhone("13812345678").uid)
        assertNotEquals(user.uid, signInPhone("13900000000").uid)
    }

    @Test
    fun aCloneOfTheLoginFunctionTakesItsOwnTimeout() {
        // The backslash keeps Kotlin from treating the dollar sign as a template, so the function
        // name is literally login-$latest.
        val login = AGConnectFunction.getInstance().wrap("login-\$latest")
        val quick = login.clone(5, TimeUnit.SECONDS)

        // The original still reports 70 after the clone was made with 5, so cloning must not
        // change the timeout of the function it came from.
        assertEquals(70, login.timeout)
        assertEquals(5, quick.timeout)
    }

    @Test
    fun anEmptyPhoneIsRefusedByTheLoginFunction() {
        val error = awaitError<AGConnectUser> { ok, err -> HuaweiAuthRepository.signInWithFunction("", "手机号用户", "", ok, err) }

        // The refusal has to leave no user stored as well.
        assertEquals("uid 不能为空", error.message)
        assertNull(MyUtils.getUserInfo())
    }

    @Test
    fun socialSignInWithWechatQqAndWeibo() {
        val uids = listOf(Wechat.NAME, QQ.NAME, SinaWeibo.NAME).map { name ->
            val user = signInSocial(name)
            assertEquals(user.uid, MyUtils.getUserInfo()!!.uid)
            user.uid
        }
        // Each of the three platforms must produce its own uid, and a second WeChat sign-in must
        // map back to the first WeChat uid.
        assertEquals(3, uids.toSet().size)
        assertEquals(uids[0], signInSocial(Wechat.NAME).uid)
    }

    @Test
    fun linkingAPhoneBindsItToTheSignedInUser() {
        val social = signInSocial(QQ.NAME)

        // The QQ user is still signed in at this point, and the phone is linked to that user.
        val linked = await<AGConnectUser> { ok, err -> HuaweiAuthRepository.linkSelfBuildWithFunction("13700000001", "手机号用户", "", ok, err) }

        assertEquals(social.uid, linked.uid)
        // The link must add a provider entry whose provider is "10" and whose uid is the phone
        // number itself.
        assertTrue(linked.providerInfo.any { it["provider"] == "10" && it["uid"] == "13700000001" })
        assertEquals("137****0001", HuaweiAccountBindingStore.getMaskedPhone(MyUtils.getUserInfo()))
        // After signing out, a phone sign-in must land on the QQ user it was linked to, not on a
        // new user.
        AGConnectAuth.getInstance().signOut()
        assertEquals(social.uid, signInPhone("13700000001").uid)
    }

    @Test
    fun linkingIsRefusedWhenSignedOutOrWhenThePhoneBelongsToAnotherUser() {
        // Nobody is signed in at this point, so the link has no user to attach to.
        val signedOut = awaitError<AGConnectUser> { ok, err -> HuaweiAuthRepository.linkSelfBuildWithFunction("13700000002", "", "", ok, err) }
        assertEquals("当前没有可绑定的华为账号", signedOut.message)

        // The phone first gets its own user; then the WeChat user tries to claim it and is refused
        // with this AGCAuthException code.
        signInPhone("13700000002")
        signInSocial(Wechat.NAME)
        val taken = awaitError<AGConnectUser> { ok, err -> HuaweiAuthRepository.linkSelfBuildWithFunction("13700000002", "", "", ok, err) }
        assertEquals(203818038, (taken as AGCAuthException).code)
    }

    companion object {
        /**
         * Signs in with the fixed display name used by the tests above and an empty third
         * argument.
         */
        fun signInPhone(phone: String): AGConnectUser =
            await { ok, err -> HuaweiAuthRepository.signInWithFunction(phone, "手机号用户", "", ok, err) }

        /** Authorises the platform as the login screen does, then signs in with it. */
        fun signInSocial(name: String): AGConnectUser = await { ok, err ->
            val platform = ShareSDK.getPlatform(name)
            // The outcome of ShareSDK's authorisation decides which callback runs: completion
            // hands the platform on to signInWithSocial with the same callbacks, and error or
            // cancel call err, so await always ends.
            platform.platformActionListener = object : PlatformActionListener {
                override fun onComplete(p: Platform, action: Int, result: HashMap<String, Any>) =
                    HuaweiAuthRepository.signInWithSocial(p, ok, err)

                override fun onError(p: Platform, action: Int, t: Throwable) = err(Exception(t))
                override fun onCancel(p: Platform, action: Int) = err(Exception("cancel"))
            }
            // Drops any account the platform kept from an earlier call before showUser, so a
            // sign-in does not reuse an earlier one.
            platform.removeAccount(true)
            platform.showUser(null)
        }
    }
}
