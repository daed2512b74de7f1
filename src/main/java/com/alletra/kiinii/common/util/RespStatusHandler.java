/*
 * Turns numeric outcome codes into user-facing strings and routes server statuses and network
 * exceptions to a view or request callback. handleRespStatus and handleNetworkException translate
 * raw HTTP or server statuses and exception types into internal prompt codes and pass them to
 * onPrompt, while getMessage maps internal codes to localized text from resources. The two code
 * spaces overlap numerically but mean different things, so a server status such as 100033 is not
 * the same as the internal code 100033. Two internal codes, 100097 and 100105, also open an error
 * screen whenever their text is looked up. All members are static and keep no state beyond the log
 * tag.
 */
package com.alletra.kiinii.common.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alletra.kiinii.R;
import com.alletra.kiinii.b.callback.RequestCallback;
import com.alletra.kiinii.view.callback.ViewDataHandler;
import com.tencent.bugly.crashreport.BuglyLog;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * @className:com.alletra.kiinii.common.util.RespStatusHandler.java
 * @classDescription:处理网络/其他请求接口返回的状态码
 */
public class RespStatusHandler {

    /**
     * Log tag used by the exception and status handlers; getMessage logs under the tag its caller
     * passes instead.
     */
    private static final String TAG = "b0";

    /**
     * Looks up the text for an internal code in one switch, then logs the code and result. Codes
     * below 100 mostly give success or confirmation texts, the 1000xx range mostly gives failure
     * texts, and several codes share a text, such as 5 and 7 or 100023 and 100075.
     */
    public static String getMessage(Context context, int responseCode, String tag) {
        String msg;
        switch (responseCode) {
            // 不需要提示的状态
            case 1:
            case 2:
            case 11:
            case 15:
            case 18:
            case 22:
            case 35:
            case 44:
            case 45:
            case 47:
            case 51:
            case 55:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 100059:
            case 100060:
            case 100103:
            case 100117:
            case 100118:
            case 100123:
            case 100125:
            case 100140:
                msg = "";
                break;
            // These four codes share the token-expired text. handleRespStatus sends statuses 401,
            // 600 and 601 here as 100022, and 403 as 100108.
            case 100021:
            case 100022:
            case 100024:
            case 100108:
                msg = context.getString(R.string.common_err_token_expire);
                break;
            case 3:
                msg = context.getString(R.string.personal_setting_advice_succeed);
                break;
            // Same resource as case 7, so deletes reported either way show identical text.
            case 5:
                msg = context.getString(R.string.common_err_delete_success);
                break;
            case 7:
                msg = context.getString(R.string.common_err_delete_success);
                break;
            case 8:
                msg = context.getString(R.string.personal_setting_modify_psw_ok);
                break;
            case 9:
                msg = context.getString(R.string.common_follow_succeed);
                break;
            case 10:
                msg = context.getString(R.string.common_unfollow_succeed);
                break;
            case 13:
                msg = context.getString(R.string.personal_reg_send_auth_code);
                break;
            case 30:
                msg = context.getString(R.string.common_add_succeed);
                break;
            case 32:
                msg = context.getString(R.string.common_reprint_succeed);
                break;
            case 33:
                msg = context.getString(R.string.common_favourite_succeed);
                break;
            case 34:
                msg = context.getString(R.string.common_add_to_shopping_cart_succeed);
                break;
            case 40:
                msg = context.getString(R.string.personal_login_succeed);
                break;
            case 42:
                msg = context.getString(R.string.common_apply_for_succeed);
                break;
            case 49:
                msg = context.getString(R.string.common_share_succeed);
                break;
            case 56:
                msg = context.getString(R.string.common_delete_succeed);
                break;
            case 62:
                msg = context.getString(R.string.buy_cancel_to_order);
                break;
            case 63:
                msg = context.getString(R.string.buy_appraise_order_succeed);
                break;
            case 64:
                msg = context.getString(R.string.buy_receiving_order_succeed);
                break;
            case 65:
                msg = context.getString(R.string.buy_apply_for_refund_order_succeed);
                break;
            case 66:
                msg = context.getString(R.string.common_commit_succeed);
                break;
            case 67:
                msg = context.getString(R.string.common_pay_for_succeed);
                break;
            case 68:
                msg = context.getString(R.string.common_pay_for_cancel);
                break;
            case 69:
                msg = context.getString(R.string.common_cancel_to_apply_for_succeed);
                break;
            case 70:
                msg = context.getString(R.string.common_modify_succeed);
                break;
            case 71:
                msg = context.getString(R.string.common_publish_succeed);
                break;
            case 72:
                msg = context.getString(R.string.common_create_succeed);
                break;
            // Shares its text with 100075.
            case 100023:
                msg = context.getString(R.string.common_err_send_message_failed);
                break;
            case 100025:
                msg = context.getString(R.string.common_err_old_password_is_wrong);
                break;
            case 100032:
                msg = context.getString(R.string.personal_setting_text_empty);
                break;
            case 100033:
                msg = context.getString(R.string.common_err_delete_failed);
                break;
            case 100035:
                msg = context.getString(R.string.common_err_login_failed);
                break;
            case 100036:
                msg = context.getString(R.string.common_err_register_name_is_illegal_phone_or_mail);
                break;
            case 100037:
                msg = context.getString(R.string.common_err_user_name_has_registered);
                break;
            case 100038:
                msg = context.getString(R.string.common_err_phone_has_registered);
                break;
            case 100039:
                msg = context.getString(R.string.common_err_email_has_registered);
                break;
            case 100040:
                msg = context.getString(R.string.common_err_request_too_much_auth_code);
                break;
            case 100041:
                msg = context.getString(R.string.personal_password_is_less);
                break;
            case 100042:
                msg = context.getString(R.string.personal_user_or_psw_is_empty);
                break;
            case 100043:
                msg = context.getString(R.string.personal_auth_code_is_empty);
                break;
            case 100044:
                msg = context.getString(R.string.personal_auth_code_wrong);
                break;
            case 100045:
            case 100048:
                msg = context.getString(R.string.common_err_email_is_illegal);
                break;
            case 100046:
                msg = context.getString(R.string.personal_get_auth_code_failed);
                break;
            case 100047:
                msg = context.getString(R.string.common_err_register_is_failed);
                break;
            case 100049:
            case 100050:
                msg = context.getString(R.string.common_err_phone_and_email_input_is_empty);
                break;
            case 100053:
                msg = context.getString(R.string.personal_rest_psw_is_differ);
                break;
            case 100055:
                msg = context.getString(R.string.common_err_install_wechat);
                break;
            case 100056:
                msg = context.getString(R.string.common_err_wechat_login_failed);
                break;
            case 100057:
                msg = context.getString(R.string.common_err_webo_login_failed);
                break;
            case 100062:
                msg = context.getString(R.string.common_err_account_not_existed);
                break;
            case 100063:
                msg = context.getString(R.string.common_err_account_not_support);
                break;
            case 100064:
                msg = context.getString(R.string.common_err_account_has_been_bind);
                break;
            case 100068:
                msg = context.getString(R.string.common_err_follow_failed);
                break;
            case 100069:
                msg = context.getString(R.string.common_err_unfollow_failed);
                break;
            case 100070:
                msg = context.getString(R.string.personal_reg_upload_avatar_failed);
                break;
            case 100071:
                msg = context.getString(R.string.common_err_miss_info);
                break;
            case 100072:
            case 100121:
                msg = context.getString(R.string.common_err_load_failed);
                break;
            case 100073:
                msg = context.getString(R.string.common_err_none_data);
                break;
            case 100075:
                msg = context.getString(R.string.common_err_send_message_failed);
                break;
            case 100076:
                msg = context.getString(R.string.common_err_pick_photo_failed);
                break;
            case 100077:
                msg = context.getString(R.string.common_err_add_failed);
                break;
            case 100078:
                msg = context.getString(R.string.common_err_title_is_empty);
                break;
            case 100079:
                msg = context.getString(R.string.common_err_input_is_empty);
                break;
            case 100080:
                msg = context.getString(R.string.common_err_reprint_failed);
                break;
            case 100081:
                msg = context.getString(R.string.common_err_reprint_self);
                break;
            case 100082:
                msg = context.getString(R.string.common_err_favourite_failed);
                break;
            case 100083:
                msg = context.getString(R.string.common_err_favourite_self);
                break;
            case 100084:
                msg = context.getString(R.string.common_err_add_failed);
                break;
            case 100086:
                msg = context.getString(R.string.common_not_connect_internet);
                break;
            case 100087:
                msg = context.getString(R.string.common_err_create_wishlist_failed);
                break;
            case 100089:
                msg = context.getString(R.string.common_err_modify_failed);
                break;
            case 100090:
                msg = context.getString(R.string.common_err_get_address_failed);
                break;
            case 100091:
                msg = context.getString(R.string.common_err_create_buzz_failed);
                break;
            case 100092:
                msg = context.getString(R.string.common_err_follow_self);
                break;
            case 100093:
                msg = context.getString(R.string.common_err_search_is_empty);
                break;
            case 100094:
                msg = context.getString(R.string.common_err_search_failed);
                break;
            case 100095:
                msg = context.getString(R.string.common_err_refresh_failed);
                break;
            case 100096:
                msg = context.getString(R.string.common_err_modify_psw_failed);
                break;
            // Reached from handleRespStatus when the server answers 404.
            case 100097:
                // Besides returning the text, this code opens the error page as a side effect. A
                // caller that only wants the string still triggers that navigation.
                // handleRespStatus reaches this code for HTTP 404.
                msg = context.getString(R.string.common_err_data_not_found);
                ActivityRouter.openErrorPage(context);
                break;
            case 100098:
                msg = context.getString(R.string.common_err_apply_for_failed);
                break;
            case 100099:
                msg = context.getString(R.string.common_err_miss_info);
                break;
            // handleRespStatus sends server status 1000 here, giving the parse-failure text.
            case 100100:
                msg = context.getString(R.string.common_err_parse_fail);
                break;
            // Reached both from handleNetworkException on a socket timeout and from
            // handleRespStatus on status 700.
            case 100101:
                msg = context.getString(R.string.common_err_time_out);
                break;
            case 100102:
                msg = context.getString(R.string.common_err_get_apply_for_failed);
                break;
            case 100104:
                msg = context.getString(R.string.common_err_database);
                break;
            // This code opens the alternate error page as a side effect before looking up the
            // text. handleRespStatus routes the listed 4xx and 5xx statuses here.
            case 100105:
                ActivityRouter.openServerErrorPage(context);
                msg = context.getString(R.string.common_err_server);
                break;
            // Produced by handleNetworkException for an UnknownHostException.
            case 100106:
                msg = context.getString(R.string.common_err_unknown_host);
                break;
            // Produced by handleNetworkException for a ConnectException.
            case 100107:
                msg = context.getString(R.string.common_err_connect_is_failed);
                break;
            case 100109:
                msg = context.getString(R.string.common_err_create_address_failed);
                break;
            case 100110:
                msg = context.getString(R.string.common_err_apply_for_already_succeed);
                break;
            case 100111:
                msg = context.getString(R.string.common_err_checked_msg_list_is_empty);
                break;
            case 100112:
                msg = context.getString(R.string.common_err_unchecked_msg_list_is_empty);
                break;
            case 100113:
                msg = context.getString(R.string.common_err_avatar_is_empty);
                break;
            case 100114:
                msg = context.getString(R.string.common_err_gender_is_empty);
                break;
            case 100115:
                msg = context.getString(R.string.common_err_down_load_image_failed);
                break;
            case 100116:
                msg = context.getString(R.string.common_err_open_gallery_final_failed);
                break;
            case 100119:
                msg = context.getString(R.string.common_err_name_too_long);
                break;
            case 100120:
                msg = context.getString(R.string.common_err_parse_server_data_failed);
                break;
            case 100122:
                msg = context.getString(R.string.common_err_share_to_plat_failed);
                break;
            case 100124:
                msg = context.getString(R.string.common_err_not_install_pinterest);
                break;
            case 100126:
                msg = context.getString(R.string.common_err_tags_is_full);
                break;
            case 100127:
                msg = context.getString(R.string.common_err_create_creation_failed);
                break;
            case 100128:
                msg = context.getString(R.string.personal_upload_image_failed);
                break;
            case 100129:
                msg = context.getString(R.string.common_err_cover_is_empty);
                break;
            case 100130:
                msg = context.getString(R.string.common_err_category_is_empty);
                break;
            case 100131:
                msg = context.getString(R.string.common_err_get_category_data_failed);
                break;
            case 100132:
                msg = context.getString(R.string.common_err_url_format_is_err);
                break;
            case 100133:
                msg = context.getString(R.string.common_err_create_blog_failed);
                break;
            case 100134:
                msg = context.getString(R.string.common_err_create_topic_failed);
                break;
            // handleRespStatus sends status 20002 here; the text is the same one used for 100083.
            case 100135:
                msg = context.getString(R.string.common_err_favourite_self);
                break;
            case 100136:
                msg = context.getString(R.string.common_err_title_is_limit);
                break;
            case 100137:
                msg = context.getString(R.string.common_err_tag_is_empty);
                break;
            case 100138:
                msg = context.getString(R.string.common_err_delete_failed);
                break;
            case 100139:
                msg = context.getString(R.string.common_err_understock);
                break;
            case 100141:
                msg = context.getString(R.string.common_err_get_orders_failed);
                break;
            case 100142:
                msg = context.getString(R.string.common_err_receiver_address_is_empty);
                break;
            case 100143:
                msg = context.getString(R.string.common_err_buy_goods_is_empty);
                break;
            case 100144:
                msg = context.getString(R.string.common_err_create_order_failed);
                break;
            case 100145:
                msg = context.getString(R.string.common_err_modify_order_failed);
                break;
            case 100146:
                msg = context.getString(R.string.common_err_cancel_orders_failed);
                break;
            case 100147:
                msg = context.getString(R.string.common_err_appraise_is_empty);
                break;
            case 100148:
                msg = context.getString(R.string.common_err_appraise_is_empty);
                break;
            case 100149:
                msg = context.getString(R.string.common_err_receiving_orders_failed);
                break;
            case 100150:
                msg = context.getString(R.string.common_err_input_money_is_wrong);
                break;
            case 100151:
                msg = context.getString(R.string.common_err_input_money_is_empty);
                break;
            case 100152:
                msg = context.getString(R.string.common_err_apply_for_refund_failed);
                break;
            case 100153:
                msg = context.getString(R.string.common_err_apply_for_refund_reason_is_empty);
                break;
            case 100154:
                msg = context.getString(R.string.common_err_commit_failed);
                break;
            case 100155:
                msg = context.getString(R.string.common_err_express_company_is_empty);
                break;
            case 100156:
                msg = context.getString(R.string.common_err_express_serialnumber_is_empty);
                break;
            case 100157:
                msg = context.getString(R.string.common_err_get_express_info_failed);
                break;
            case 100158:
                msg = context.getString(R.string.common_err_get_order_charge_token_failed);
                break;
            case 100159:
                msg = context.getString(R.string.common_err_please_check_pay_for_method);
                break;
            case 100160:
                msg = context.getString(R.string.common_err_pay_for_failed);
                break;
            case 100161:
                msg = context.getString(R.string.common_err_cancel_to_refunding);
                break;
            case 100162:
                msg = context.getString(R.string.common_err_express_fee_failed);
                break;
            case 100163:
                msg = context.getString(R.string.common_err_only_one_shopping_cart);
                break;
            case 100164:
                msg = context.getString(R.string.common_err_pick_express_method_to_send);
                break;
            case 100165:
                msg = context.getString(R.string.common_err_wish_item_has_been_added);
                break;
            case 100166:
                msg = context.getString(R.string.common_err_get_order_appraise_list_failed);
                break;
            case 100167:
                msg = context.getString(R.string.common_err_create_tutorial_failed);
                break;
            // The codes from here on have seven digits and form their own group; handleRespStatus
            // sends server status 1000004 to 1000173 in this group.
            case 1000168:
                msg = context.getString(R.string.common_err_create_failed);
                break;
            case 1000169:
                msg = context.getString(R.string.common_err_photo_list_is_empty);
                break;
            case 1000170:
                msg = context.getString(R.string.common_err_not_has_user);
                break;
            case 1000171:
                msg = context.getString(R.string.common_err_list_is_empty);
                break;
            case 1000172:
                msg = context.getString(R.string.common_err_shopping_property_missing);
                break;
            case 1000173:
                msg = context.getString(R.string.common_err_phone_has_been_used);
                break;
            case 1000174:
                msg = context.getString(R.string.common_err_create_creation_failed_no_photo);
                break;
            case 1000175:
                msg = context.getString(R.string.common_cancel_reprint_succeed);
                break;
            case 1000178:
                msg = context.getString(R.string.common_un_favourite_succeed);
                break;
            case 1001190:
                msg = context.getString(R.string.common_err_nickname_is_illegal);
                break;
            // Any unlisted code still gets a visible message: code 99 returns the unknown-failure
            // text followed by ":99".
            default:
                msg = context.getString(R.string.common_err_unknown_fail) + ":" + responseCode;
                break;
        }
        // Logged at info level on every call, including the empty-string codes.
        Log.i(tag, "handle()#type:" + responseCode + ", msg:" + msg);
        return msg;
    }


    /**
     * Always runs getMessage first, so logging and the page-opening side effects of 100097 and
     * 100105 happen even when hasDefaultMsg is false and the text is then dropped for an empty
     * string.
     */
    public static String getMessageOrEmpty(Context context, int responseCode, String tag, boolean hasDefaultMsg) {
        String msg = getMessage(context, responseCode, tag);
        if (!hasDefaultMsg) {
            msg = "";
        }
        return msg;
    }

    /**
     * Maps three exception types to timeout, unknown-host and connect-failure codes. None of the
     * three is a subclass of another, so the order of the checks does not change the result. Any
     * other throwable, including null, which fails every instanceof test, produces no prompt and
     * returns false. A null callback is logged and also returns false.
     */
    public static boolean handleNetworkException(Throwable t, RequestCallback userCase) {
        if (userCase == null) {
            Log.e(TAG, "handleNetWorkException()# IUserCase is null");
            return false;
        }

        boolean hasFound = false;
        if (t instanceof SocketTimeoutException) {
            userCase.onPrompt(100101);
            hasFound = true;
        } else if (t instanceof UnknownHostException) {
            userCase.onPrompt(100106);
            hasFound = true;
        } else if (t instanceof ConnectException) {
            userCase.onPrompt(100107);
            hasFound = true;
        }
        return hasFound;
    }


    /**
     * Translates a server or HTTP status into one callback action. Most matched statuses prompt
     * and return true. Statuses 20002, 100033 and 1000032 prompt but return false. Status -1 and
     * unmatched statuses fall through to the hasDefaultMsg fallback at the end.
     */
    public static boolean handleRespStatus(int responseCode, ViewDataHandler userCase,
                                            String errMsg, boolean hasDefaultMsg) {
        if (userCase == null) {
            Log.e(TAG, "handleRespStatus()# IUserCase is null");
            return false;
        }

        Log.i(TAG, "handleRespStatus()#status:" + responseCode + ", UserCase object is " + userCase);
        switch (responseCode) {
            // Uses break rather than return, so after the server's own message is toasted the
            // fallback below still runs and can also prompt 100072 when hasDefaultMsg is true.
            case -1:
                userCase.onShowToast(errMsg);
                break;
            case 700:
                userCase.onPrompt(100101);
                return true;
            case 1000:
                userCase.onPrompt(100100);
                return true;
            // Prompts yet reports false, so the caller continues its own handling as if the status
            // was unhandled.
            case 20002:
                userCase.onPrompt(100135);
                return false;
            // Server status 100033 is sent to internal 100125, one of the codes getMessage turns
            // into an empty string.
            case 100033:
                userCase.onPrompt(100125);
                return false;
            // Prompts the account-not-existed text.
            case 1000006:// 用户名不存在
                userCase.onPrompt(100062);
                return true;
            // Both statuses share the wrong-auth-code prompt.
            case 1000010:
            case 1000020:
                userCase.onPrompt(100044);
                return true;
            // Low statuses 4 and 5 both map to the database-error code.
            case 4:
            case 5:
                userCase.onPrompt(100104);
                return true;
            // The remaining 4xx and 5xx statuses share the server-error code. Those codes open the
            // server error page in getMessage, and each occurrence is also reported to Bugly's log
            // as an error. Statuses 401, 403 and 404 are excluded here because they have their own
            // branches.
            case 400:
            case 405:
            case 406:
            case 407:
            case 408:
            case 409:
            case 410:
            case 411:
            case 412:
            case 413:
            case 414:
            case 415:
            case 416:
            case 417:
            case 500:
            case 501:
            case 502:
            case 503:
            case 504:
            case 505:
                userCase.onPrompt(100105);
                BuglyLog.e(TAG, "INTERNAL_ERROR:" + responseCode);
                return true;
            // These three statuses all end in the token-expired text through code 100022.
            case 401:
            case 600:
            case 601:
                userCase.onPrompt(100022);
                return true;
            case 403:
                userCase.onPrompt(100108);
                return true;
            case 404:
                userCase.onPrompt(100097);
                return true;
            case 1000001:
                userCase.onPrompt(100035);
                return true;
            case 1000002:
                userCase.onPrompt(100036);
                return true;
            case 1000003:
                userCase.onPrompt(100037);
                return true;
            // Sends status 1000004 to the seven-digit code 1000173 rather than to the 1000xx
            // range.
            case 1000004:// 手机号已经被使用
                userCase.onPrompt(1000173);
                return true;
            case 1000030:
                userCase.onPrompt(100063);
                return true;
            case 1000031:
                userCase.onPrompt(100064);
                return true;
            // Prompts the image-download failure and returns false, like 20002 and 100033.
            case 1000032:
                userCase.onPrompt(100115);
                return false;
            default:
                break;
        }

        // Fallback for -1 and every unmatched status. With hasDefaultMsg true the callback gets
        // the generic load-failed code 100072 and true is returned. With it false nothing is
        // prompted and false is returned. For example, status 0 with hasDefaultMsg true gives
        // onPrompt(100072) and true.
        if (hasDefaultMsg) {
            userCase.onPrompt(100072);
            return true;
        }
        return false;
    }


    /**
     * Passes an empty errMsg, so a -1 status toasts an empty string before the fallback runs.
     */
    public static boolean handleRespStatusDefault(int responseCode, ViewDataHandler userCase,
                                                  boolean hasDefaultMsg) {
        return handleRespStatus(responseCode, userCase, "", hasDefaultMsg);
    }

    /**
     * Toasts the bundle's "msg" entry; a null bundle does nothing, and a bundle without that key
     * passes null to onShowToast. Unlike the other handlers, userCase is not checked for null
     * here.
     */
    public static void showBundleMessage(ViewDataHandler userCase, Bundle bundle) {
        if (bundle != null) userCase.onShowToast(bundle.getString("msg"));
    }
}
