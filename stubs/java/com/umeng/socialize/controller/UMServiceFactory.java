// Stand-in for the Umeng share SDK (not served by any registry): hands out a share service that
// shares nothing.
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService() {
		};
	}
}
