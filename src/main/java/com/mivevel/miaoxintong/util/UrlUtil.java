/*
 * Holds the app's network endpoints as string constants. There is one fixed invitation base and
 * one configurable server base, and every other address is that server base with a path appended.
 * All values are computed once, when the class is first initialized, and never change after that.
 * The class has no methods and needs no instance; callers only read its fields. The last constant
 * is an error code string kept beside the endpoints.
 */
package com.mivevel.miaoxintong.util;

public class UrlUtil {

	/**
	 * This base is a fixed literal, so the system property below does not move it, and no constant
	 * in this class is built from it.
	 */
	public static final String SERVER_URL_Invitation = "http://www.app-host.example:8081/qlmm/";
	/**
	 * Read from the system property once, during class initialization, with the literal used when
	 * the property is unset. Setting the property after this class has been loaded has no effect.
	 * Every endpoint below is built from this value, so changing it relocates all of them
	 * together.
	 */
	public static final String SERVER_URL = System.getProperty("miaoxintong.server.url", "http://203.0.113.10:8084/qlmm/");

	/**
	 * SERVER_URL comes from a method call, so these fields are not compile-time constants. Each
	 * concatenation runs at class initialization in textual order, which is why SERVER_URL must be
	 * declared above them; a forward reference by simple name would not compile.
	 */
	public static final String GetUseHelpList = SERVER_URL+ "/memhelp/lists";
	public static final String GetShareInfo = SERVER_URL + "/api/integral/invitation";
	public static final String GetShareInfo_MySupply = SERVER_URL + "/api/supply/share";
	public static final String GetKeFu = SERVER_URL + "/api/kefu";
	public static final String IsFirstCZ = SERVER_URL + "/api/member/consume/isfirstcz";

	public static final String GetExchange = SERVER_URL + "/api/integral/record/exchange";
	public static final String GetExchangeRule = SERVER_URL + "/api/integral/exchange/rule";
	public static final String Own_Get_Info = SERVER_URL + "/api/account/info";
	public static final String Own_Update_Name = SERVER_URL + "/api/updatename";
	public static final String Own_Update_Paswd = SERVER_URL + "/api/modifypassword";
	public static final String Own_Get_Company = SERVER_URL + "/api/company/info";
	public static final String Own_Get_Company_Save = SERVER_URL + "/api/company/save";

	/**
	 * Every group follows the same form, base plus path. Adding an endpoint means adding one more
	 * field built the same way from SERVER_URL.
	 */
	public static final String Own_Get_Miaopu_List = SERVER_URL + "/api/nursery/list";
	public static final String Own_Get_Miaopu_Info = SERVER_URL + "/api/nursery/info";
	public static final String Own_Get_Miaopu_Save = SERVER_URL + "/api/nursery/save";
	public static final String Own_Delete_Miaopu = SERVER_URL + "/api/nursery/delete";

	/**
	 * These values are not inlined into other classes; callers read the field at run time. Editing
	 * a path here therefore takes effect for every caller without recompiling them.
	 */
	public static final String Get_Supply_List = SERVER_URL + "/apisupply";
	public static final String Get_Supply_Info = SERVER_URL + "/apisupply/detail";
	public static final String Get_Supply_My_Info = SERVER_URL + "/api/supply/my/detail";
	public static final String Get_Buy_List = SERVER_URL + "/apibuy";
	public static final String Get_Buy_Info = SERVER_URL + "/apibuy/detail";
	public static final String Get_Buy_My_Info = SERVER_URL + "/api/supply/my/detail";

	public static final String Get_Product = SERVER_URL + "/apiproduct";
	public static final String Get_Product_Type = SERVER_URL + "/apiproducttype";
	public static final String Get_Home_Data = SERVER_URL + "/apiindex";
	public static final String Get_ProductSpec_By_Name = SERVER_URL + "/apisupplybuy/getProductSpec";
	public static final String Get_Read = SERVER_URL + "/api/member/push/read";//消息设置已读未读
	public static final String Update_Supply_Ranking = SERVER_URL + "/api/supplybuy/refresh";//供应刷新

	public static final String Own_Get_Supply_List = SERVER_URL + "/api/supply/my";
	public static final String Own_Delete_Supply_List = SERVER_URL + "/api/apisupply/delete";
	public static final String Own_Refresh_Supply_List = SERVER_URL + "/api/sdsupplybuy/refresh";

	public static final String Own_Get_Buy_List = SERVER_URL + "/api/buy/my";
	public static final String Own_Delete_Buy_List = SERVER_URL + "/api/apibuy/delete";
	public static final String Own_Close_Buy = SERVER_URL + "/api/apibuy/close";
	public static final String Own_Open_Buy = SERVER_URL + "/api/apibuy/open";
	public static final String Pay_WX_PrepayId = SERVER_URL + "/apimember/pay/wx/order";
	public static final String Pay_Update_Info = SERVER_URL + "/apimember/pay/alipay/notify";
	public static final String GetBalance = SERVER_URL + "/api/member/getamount";
	public static final String Get_PurchaseHistory_List = SERVER_URL + "/api/member/purchaseHistory";
	public static final String Delete_PurchaseHistory = SERVER_URL + "/api/member/purchaseHistory/deletes";

	public static final String Get_Collect_Supply_List = SERVER_URL + "/api/collect/supply";
	public static final String Get_Collect_Buy_List = SERVER_URL + "/api/collect/buy";
	public static final String Get_Collect_Supply_like = SERVER_URL + "/api/collect/supplylike";
	public static final String Get_Collect_Buy_like = SERVER_URL + "/api/collect/buylike";
	public static final String Cancel_Collect = SERVER_URL + "/api/collect/delete";
	public static final String Save_Collect_Supply = SERVER_URL + "/api/collect/supply/save";
	public static final String Save_Bay_Supply = SERVER_URL + "/api/collect/buy/save";
	public static final String Delete_Collect = SERVER_URL + "/api/collect/delete";

	public static final String Own_Get_Order_List = SERVER_URL + "/api/member/push/record";
	public static final String Own_Get_Order_List_Pro = SERVER_URL + "/api/member/push/recordByProduct";
	public static final String Own_Get_Order_Info = SERVER_URL + "/api/member/push/record/detail";
	public static final String Delete_Order_By_Id = SERVER_URL + "/api/member/push/deleterecord";
	public static final String Delete_Order_By_ProductId = SERVER_URL + "/api/member/push/deleteprorecord";

	public static final String Own_Get_Order_Set_List = SERVER_URL + "/api/member/push/customset";
	public static final String Own_Delete_Order_Set = SERVER_URL + "/api/member/push/customset/deleteBatch";
	public static final String Own_Save_Order_Set = SERVER_URL + "/api/member/push/customset/create";
	public static final String Own_update_Order_Set = SERVER_URL + "/api/member/push/customset/update";

	public static final String Notic_Get_List = SERVER_URL + "/api/member/messageRecord";
	public static final String Notice_Set_Read = SERVER_URL + "/api/member/messageRecord/read";
	public static final String Notice_Delete = SERVER_URL + "/api/member/messageRecord/delete";

	public static final String Search_Get_Hot = SERVER_URL + "/apihotkeyword";
	public static final String Search_Supply = SERVER_URL + "/apisupply/search";
	public static final String Search_Buy = SERVER_URL + "/apibuy/search";

	/**
	 * The create and update paths are separate fields, so a caller picks the field for the action
	 * it performs. Nothing here chooses between them.
	 */
	public static final String Send_Update_Supply = SERVER_URL + "/api/apisupply/create";
	public static final String Send_Update_Buy = SERVER_URL + "/api/apibuy/create";
	public static final String Get_My_Supply_Update = SERVER_URL + "/api/apisupply/update";
	public static final String Get_My_Buy_Update = SERVER_URL + "/api/apibuy/update";
	public static final String Send_Supply_GetMiaomuJidi = SERVER_URL + "/api/apisupply/getNuseryInfo";
	public static final String Pay_Single = SERVER_URL + "/apibuy/buy";
	public static final String Send_Buy_Supply_Check = SERVER_URL + "/api/supplybuy/checknursery";
	public static final String My_Records = SERVER_URL + "/api/member/consume/record";

	public static final String Identifying_Code = SERVER_URL + "/api/member/account/getIdentifyingCode";//获取验证码
	public static final String Register = SERVER_URL + "/api/member/account/register";//用户注册
	public static final String CheckVerificationCode = SERVER_URL + "/api/member/checkVerificationCode";
	public static final String ResetPwd = SERVER_URL + "/api/member/resetPwd";//重置密码
	public static final String Login = SERVER_URL + "/authorize";//登陆
	public static final String CheckPhone = SERVER_URL + "/api/member/checkPhone";//查询手机号码
	public static final String Update_Clientid = SERVER_URL +	"/api/client";
	public static final String log_off = SERVER_URL +	"/api/member/account/logout";//服务器端注销客户端
	public static final String Only_Label = SERVER_URL +"/memdeviceid/save";//登陆唯一性标识


	public static final String Upload_Head_Portrait = SERVER_URL +"/fileUpload/uploadphoto";
	public static final String Upload_Img = SERVER_URL +"/apiupload";
    public static final String VersionUpdate = SERVER_URL + "/api/appVersion";//版本更新
    public static final String WrokStationListoutme = SERVER_URL + "/api/wrokStationListoutme";

	//积分记录
	public static final String My_Score_List = SERVER_URL +"/api/integral/record";

	/**
	 * A plain string literal, so unlike the endpoints it is a compile-time constant that the
	 * compiler copies into every class that uses it. After changing it, those classes must be
	 * recompiled as well.
	 */
	public static final String ERROR_CODE_MIAOMUNOTFOND = "40411";
}
