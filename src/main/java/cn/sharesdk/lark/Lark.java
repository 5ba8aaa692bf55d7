/*
 * Connects the host sharing framework to a single sign-on login flow: it reads developer settings,
 * starts an SSO request, exchanges the returned code for an access token, and fetches the
 * signed-in user's profile. initDevInfo fills the key, secret and option fields, which doAuthorize
 * and the token exchange read later, so it must run first. doAuthorize stores the token and its
 * expiry in db, and userInfor reads that token back to call the profile endpoint. The sharing,
 * timeline, friend and follow hooks do nothing or return null.
 */
package cn.sharesdk.lark;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.a.b.j;
import cn.sharesdk.framework.utils.SSDKLog;
import cn.sharesdk.framework.utils.k;

import com.mob.tools.utils.Hashon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

public class Lark extends Platform {
	
	public static final String NAME = "Lark";
	/**
	 * appKey is sent as the SSO app id and as client_id in the token exchange, while appSecret
	 * goes only to the token exchange.
	 */
	private String appKey;

	private String appSecret;
	
	private String language;
	private String deviceId;
	/**
	 * True only when the ChallengeMode setting is exactly the string true; any other or missing
	 * value leaves it false.
	 */
	private boolean challengeMode;
	
	public Lark() {
		pkgName="com.ss.android.lark";
	}
	
	@Override
	protected int getPlatformId() {
		return 74;
	}

	@Override
	public String getName() {
		return NAME;
	}
	
	@Override
	protected void initDevInfo(String platform) {
		// A failure while reading settings is logged and swallowed. Fields assigned before it keep
		// their values, and the rest stay null or false, to be passed on as-is by later calls.
		try {
			appKey = getDevinfo("AppKey");
			appSecret = getDevinfo("AppSecret");
			language = getDevinfo("Language");
			deviceId = getDevinfo("DeviceId");
			challengeMode = "true".equals(getDevinfo("ChallengeMode"));
		} catch (Throwable t) {
			SSDKLog.b().d(t);
		}
	}

	@Override
	protected void setNetworkDevinfo() {
	}
	
	@Override
	public int getVersion() {
		return 1;
	}
	
	@Override
	protected void doAuthorize(String[] permissions) {
		try {
			SSDKLog.b().a("Lark start Authorize with ClientId:" + appKey + ",permissions:"+ Arrays.toString(permissions), new Object[0]);
			// Caller permissions become the scope list. A null or empty array falls back to one
			// read-only user id scope, so the request always carries at least one scope.
			ArrayList<String> scopeList = new ArrayList<String>();
			if (permissions != null && permissions.length > 0) {
				scopeList.addAll(Arrays.asList(permissions));
			} else {
				scopeList.add("contact:user.id:readonly");
			}
			com.ss.android.larksso.LarkSSO.Builder ssoBuilder = new com.ss.android.larksso.LarkSSO.Builder()
					.setAppId(appKey).setServer("Feishu").setScopeList(scopeList)
					.setContext(ShareSDK.getAuthActivity());
			// Language, device id and challenge mode are applied only when configured; otherwise
			// the builder keeps its own defaults.
			if (!TextUtils.isEmpty(language)) {
				ssoBuilder.setLanguage(language);
			}
			if (!TextUtils.isEmpty(deviceId)) {
				ssoBuilder.setDeviceId(deviceId);
			}
			if (challengeMode) {
				ssoBuilder.setChallengeMode(challengeMode);
			}
			// The device id is read back from the builder, so it reflects the optional setDeviceId
			// above, and it is saved before the SSO flow starts.
			String builderDeviceId = ssoBuilder.getDeviceId();
			//保存deviceID
			db.put("LarkDeviceId", builderDeviceId);
			com.ss.android.larksso.LarkSSO.inst().startSSOVerify(ssoBuilder, new com.ss.android.larksso.IGetDataCallback() {
				private final Hashon hashon = new Hashon();
				@Override
				public void onSuccess(final com.ss.android.larksso.CallBackData data) {
					k.a(new Runnable() {
						@Override
						public void run() {
							try {
								String dataStr = hashon.fromObject(data);
								SSDKLog.b().a("onSuccess:"+ dataStr, new Object[0]);
								// The code is written to db before it is checked, so an empty or
								// null code is stored too.
								String code = data.code;
								db.put("authCode", code);
								if (!TextUtils.isEmpty(code)) {
									// Only a credential JSON that contains access_token counts as
									// success. The listener then gets the whole parsed map with
									// action code 1.
									String credential = LarkApi.requestAccessToken(appKey, appSecret, code);
									if (!TextUtils.isEmpty(credential)) {
										HashMap<String, Object> tokenRes = hashon.fromJson(credential);
										if (tokenRes != null && tokenRes.containsKey("access_token")) {
											db.putToken(String.valueOf(tokenRes.get("access_token")));
											// expires_in must come back from the JSON parser as an
											// Integer; for example, a value of 7200 is stored as
											// 7200L.
											db.putExpiresIn(((Integer)tokenRes.get("expires_in")).longValue());
											if (listener != null) {
												listener.onComplete(Lark.this, 1, tokenRes);
											}
											// Returning skips the throw below. Every branch that
											// falls through without a token reaches that throw,
											// which reports the failure.
											return;
										}
									}
								}
								throw new Throwable("access_token is empty");
							} catch (Throwable t) {
								// An empty code or token, and network, parse and cast failures from
								// the exchange all end here.
								if (listener != null) {
									listener.onError(Lark.this, 1, t);
								}
							}
						}
					});
				}
				
				@Override
				public void onError(com.ss.android.larksso.CallBackData data) {
					// The SSO error payload is serialized and becomes the message of the Throwable
					// passed to the listener.
					String dataStr = hashon.fromObject(data);
					SSDKLog.b().a("onError:"+ dataStr, new Object[0]);
					if (listener != null) {
						listener.onError(Lark.this, 1, new Throwable(dataStr));
					}
				}
			});
		} catch (Throwable t) {
			// Failures while building or starting the SSO request are logged and reported with the
			// same action code 1 as callback errors.
			SSDKLog.b().d(t);
			if (listener != null) {
				listener.onError(Lark.this, 1, t);
			}
		}
	}

	@Override
	protected boolean checkAuthorize(int action, Object extra) {
		// Action 9 never starts authorization and always returns false.
		if (action == 9) {
			return false;
		}
		// With a valid session the action may proceed. Without one, innerAuthorize starts
		// authorization and false is returned.
		if (isAuthValid()) {
			return true;
		}
		innerAuthorize(action, extra);
		return false;
	}
	
	/**
	 * Sharing is not implemented: doShare does nothing and hasShareCallback returns false.
	 */
	@Override
	protected void doShare(ShareParams sp) {
	}

	@Override
	protected void userInfor(String userId) {
		try {
			SSDKLog.b().a("Lark start userInfor with ClientId:" + appKey, new Object[0]);
			// Reads the token that doAuthorize saved in db, so a successful authorization must
			// come first.
			String userInfoStr = LarkApi.requestUserInfo(db.getToken());
			if (!TextUtils.isEmpty(userInfoStr)) {
				Hashon hashon = new Hashon();
				HashMap<String, Object> userInfoRes = hashon.fromJson(userInfoStr);
				// Only a non-empty map with a data entry counts. That value is cast to a HashMap,
				// and a failed cast falls to the catch below as an error.
				if (userInfoRes != null && !userInfoRes.isEmpty() && userInfoRes.containsKey("data")) {
					HashMap<String, Object> userInfoData = (HashMap<String, Object>) userInfoRes.get("data");
					if (userInfoData != null && !userInfoData.isEmpty()) {
						// Objects.toString turns a missing value into null. Each field is saved
						// only when non-empty, so an absent field leaves any earlier stored value
						// in place.
						String name = Objects.toString(userInfoData.get("name"), null);
						if (!TextUtils.isEmpty(name)) {
							db.put("nickname", name);
						}
						String avatarUrl = Objects.toString(userInfoData.get("avatar_url"), null);
						if (!TextUtils.isEmpty(avatarUrl)) {
							db.put("icon", avatarUrl);
						}
						String openId = Objects.toString(userInfoData.get("open_id"), null);
						if (!TextUtils.isEmpty(openId)) {
							// open_id becomes the account's user id; union_id and the other fields
							// are stored under their own keys.
							db.putUserId(openId);
						}
						String unionId = Objects.toString(userInfoData.get("union_id"), null);
						if (!TextUtils.isEmpty(unionId)) {
							db.put("union_id", unionId);
						}
						String email = Objects.toString(userInfoData.get("email"), null);
						if (!TextUtils.isEmpty(email)) {
							db.put("email", email);
						}
						String mobile = Objects.toString(userInfoData.get("mobile"), null);
						if (!TextUtils.isEmpty(mobile)) {
							db.put("mobile", mobile);
						}
						String tenantKey = Objects.toString(userInfoData.get("tenant_key"), null);
						if (!TextUtils.isEmpty(tenantKey)) {
							db.put("tenant_key", tenantKey);
						}
						if (listener != null) {
							// The listener receives the raw data map rather than the stored
							// fields, with action code 8.
							listener.onComplete(this, 8, userInfoData);
						}
					} else if (listener != null) {
						listener.onError(this, 8, new Throwable("userInfo data is empty"));
					}
				} else if (listener != null) {
					listener.onError(this, 8, new Throwable("userInfo is empty"));
				}
			} else if (listener != null) {
				listener.onError(this, 8, new Throwable("userInfo is empty"));
			}
		} catch (Throwable t) {
			SSDKLog.b().d(t);
			if (listener != null) {
				listener.onError(this, 8, t);
			}
		}
	}

	@Override
	protected void timeline(int friendsOrSelf, int pageNumber, String userId) {
	}

	@Override
	public boolean hasShareCallback() {
		return false;
	}

	@Override
	protected j.a filterShareContent(ShareParams params, HashMap<String, Object> arg1) {
		return null;
	}

	@Override
	protected void getFriendList(int startPage, int totalPage, String userID) {
	}

	@Override
	protected void follow(String userIds) {
	}

	@Override
	protected HashMap<String, Object> getFollowings(int arg0, int arg1, String arg2) {
		return null;
	}

	@Override
	protected HashMap<String, Object> getBilaterals(int arg0, int arg1, String arg2) {
		return null;
	}

	@Override
	protected HashMap<String, Object> getFollowers(int arg0, int arg1, String arg2) {
		return null;
	}

	@Override
	protected HashMap<String, Object> filterFriendshipInfo(int arg0, HashMap<String, Object> arg1) {
		return null;
	}

	@Override
	protected void doCustomerProtocol(String arg0, String arg1, int arg2, HashMap<String, Object> more, HashMap<String, String> headers) {
	}
	
}
