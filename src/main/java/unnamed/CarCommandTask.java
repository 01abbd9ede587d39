/*
 * Sends one bike command to the server and reports how it went. send() posts apid, carNumber and a
 * command code worked out from the button label to the server URL from UserPrefs plus
 * COMMAND_PATH. When the HTTP call succeeds, it shows a toast built from the reply and sends
 * message 3005 to the handler. A network failure only shows a toast.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

/**
 * Sends one e-bike command to the server (POST apid, carNumber, command: 1 arm, 2 disarm, 3
 * cancel the alarm), shows the reply's message and then asks the list to reload (message 3005).
 */
public class CarCommandTask {
    private static final String COMMAND_PATH = "/bike/command";

    private final Activity activity;
    private final String command;
    private final String appId;
    private final Handler handler;
    private final CarInfo car;

    /** command: the button's label, "准备设防", "取消设防" or "取消报警" */
    public CarCommandTask(Activity activity, String command, String appId, Handler handler, CarInfo car) {
        this.activity = activity;
        this.command = command;
        this.appId = appId;
        this.handler = handler;
        this.car = car;
    }

    public void send() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("apid", appId);
        params.addBodyParameter("carNumber", car.getCarNumber());
        // The label decides the code: "取消报警" gives 3, "取消设防" gives 2, and every other label,
        // "准备设防" or any unknown text, gives 1.
        params.addBodyParameter("command", "取消报警".equals(command) ? "3" : "取消设防".equals(command) ? "2" : "1");
        new HttpUtils().send(HttpRequest.HttpMethod.POST, UserPrefs.getServerUrl(activity) + COMMAND_PATH, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        // This stays the message if the body is not JSON, because the assignment
                        // below is then never reached.
                        String message = command + "失败";
                        try {
                            JSONObject reply = new JSONObject(response.result);
                            // optString turns a numeric resCode of 200 into "200" as well, and
                            // gives "" for a missing key, so a reply without resCode counts as a
                            // failure.
                            message = "200".equals(reply.optString("resCode"))
                                    ? command + "：" + reply.optString("resMsg")
                                    : command + "失败：" + reply.optString("resMsg");
                        } catch (Exception e) {
                            LogUtil.log("指令返回解析失败：" + response.result);
                        }
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        // This is sent after every HTTP success, even when resCode is not 200 or
                        // the body could not be read, so the list reloads in each of these cases.
                        handler.sendEmptyMessage(3005);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // No 3005 is sent here, so the list is not reloaded after a network
                        // failure.
                        Toast.makeText(activity, command + "失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
