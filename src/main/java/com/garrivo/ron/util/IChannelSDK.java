/*
 * Groups the channel operations the game calls: login, guest login and account binding, purchases,
 * lifecycle hooks, quit and pause pages, sharing, feedback and forum entry. A RoN subclass hands
 * its implementation back from getSDK.
 */
package com.garrivo.ron.util;

/**
 * Operations a distribution-channel SDK provides to the game. Each channel, such as Sdk_dorrevik,
 * implements all of them.
 */
public interface IChannelSDK {
	public void doLogin(); 
	public void loginUser(String name, String password);
	public void registUser(String name, String password); 
	public void switchAccount();
	public void onActPause();
	public void onActResume();
	public void sendGameServiceIdToMogoo(String serviceId);
	public void showPausePage();
	public void doLoginOut();
	public void buy(String orderID, String productId, String productName,float productPrice, float productOrginalPrice, int count);
	public void buyForLemon(String pID, String pName);
	public void buyForLemonTwan(String pID, String pName, String pPrice, float amount);
	public void initSDK();
	public void showQuitPage();
	public void  share(int IntentType);
	public void feedBack();
	public void gotoBBS();
	public void gotoCenter();
	public void bindAccount();
	public void destroy();
	public void tellLoginServerUrl(String url);
	/**
	 * Only this, isUMengUpdate and getPlatformID return values; every other member is a command
	 * with no result.
	 */
	public boolean toOfficeUser();
	public boolean isUMengUpdate();
	public void changeUser(String roleid,String level,String serviceId);
	public void bindUser(String roleid, String areaId, String level);
	public void guestLogin(String deviceId);
	public void guestLoginSecond(String deviceId);
	public int getPlatformID();
	
}
