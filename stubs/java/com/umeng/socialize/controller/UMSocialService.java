// Stand-in for the Umeng share SDK's service type; the app calls none of its members.
package com.umeng.socialize.controller;

public interface UMSocialService {
}
