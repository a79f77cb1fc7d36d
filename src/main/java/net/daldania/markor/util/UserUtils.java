/*
 * Groups user-session helpers: random codes, MD5 hex digests, date formatting, and getters and
 * setters over the default SharedPreferences of ApplicationObject.getInstance(). The isLogin flag
 * is set by saveUserToken and cleared by logoutUser. loginNoNot reads that flag and gates
 * getMyPrice, which fetches the membership price asynchronously with the stored token. The fetched
 * price goes into the static myPrice that the pay dialog displays. Preference writes use apply(),
 * so they update memory at once but are written to disk in the background.
 */
package net.daldania.markor.util;

import android.util.Log;

import androidx.preference.PreferenceManager;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import net.daldania.markor.ApplicationObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UserUtils {

    //获取随机码的格式
    public static String getRundom() {
        StringBuffer randomStr = new StringBuffer(); //存储随机码
        Random random = new Random(); //随机数,用于选择到底是数字还是字母
        int temp; //临时,用于存储ASCII码表的值

        for (int i = 0; i < 8; i++) {
            // nextInt(3) yields 0 to 2, so the % 4 changes nothing and every iteration hits one
            // case, giving exactly 8 characters.
            switch (random.nextInt(3) % 4) {
                case 0: //表示选择数字
                    // nextInt(57) gives 0 to 56, % 10 folds that to 0 to 9, and +48 maps it to '0'
                    // to '9'. For example, 53 becomes 3 and then '3'.
                    temp = random.nextInt(57) % (57 - 48 + 1) + 48;
                    randomStr.append((char) temp);
                    break;
                case 1: //表示选择大写字母
                    // nextInt(90) gives 0 to 89, and % 26 + 65 lands in 'A' to 'Z'. For example,
                    // 30 becomes 4 and then 'E'.
                    temp = random.nextInt(90) % (90 - 65 + 1) + 65;
                    randomStr.append((char) temp);
                    break;
                case 2: //表示选择小写字母
                    // nextInt(122) gives 0 to 121, and % 26 + 97 lands in 'a' to 'z'. For example,
                    // 100 becomes 22 and then 'w'.
                    temp = random.nextInt(122) % (122 - 97 + 1) + 97;
                    randomStr.append((char) temp);
                    break;
            }
        }
        //获取系统当前时间
        Calendar instance = Calendar.getInstance();
        int day = instance.get(Calendar.DATE);
        // Calendar.MONTH is zero-based, hence the +1 below.
        int month = instance.get(Calendar.MONTH);
        int year = instance.get(Calendar.YEAR);
        // The parts are joined without zero padding, so a one-digit month or day adds a single
        // character. With a four-digit year the suffix is 6 to 8 characters long.
        String dayStr = year + "" + (month + 1) + day;
        // The result is the 8 random characters followed by the date suffix.
        return randomStr.toString() + dayStr;
    }

    /**
     * 获取字符串 st 的md5值
     ***/
    public static String getMd5Code(String st) {
        StringBuilder stringBuilder = null;
        try {
            // getBytes() uses the platform default charset, so for non-ASCII input the digest
            // depends on that charset.
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(st.getBytes());

            stringBuilder = new StringBuilder();

            for (byte b : digest) {
                //byte与0XFF进行与运算, 高位0扩展
                int i = b & 0XFF;
                // Masking with 0xFF turns the signed byte into 0 to 255. Values up to 0xF get a
                // leading zero so every byte yields two hex digits, e.g. 0x0A becomes "0a". The
                // 16-byte MD5 digest therefore gives 32 characters.
                if (i <= 0XF) {
                    stringBuilder.append("0");
                }
                stringBuilder.append(Integer.toHexString(i));//转成16进制 字符串
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    //第一次进入APP
    public static void isFirstUser(boolean isFirst) {
        // Stored under isFirstUserTest, and the getter below returns false when nothing was saved.
        PreferenceManager.getDefaultSharedPreferences(ApplicationObject.getInstance()).edit().putBoolean("isFirstUserTest", isFirst).apply();
    }

    public static boolean isFirstUser() {
        return PreferenceManager.getDefaultSharedPreferences(ApplicationObject.getInstance()).
                getBoolean("isFirstUserTest", false);
    }

    //是否登录
    public static boolean loginNoNot() {
        // Stays false until saveUserToken runs and goes back to false after logoutUser.
        return PreferenceManager.getDefaultSharedPreferences(ApplicationObject.getInstance()).
                getBoolean("isLogin", false);
    }

    public static void inputName(String inputName) {
        PreferenceManager.getDefaultSharedPreferences(ApplicationObject.getInstance()).edit().putString("userName", inputName).apply();
    }

    public static String getInputName() {
        return PreferenceManager.getDefaultSharedPreferences(ApplicationObject.getInstance()).
                getString("userName", "");
    }

    public static void inputImage(String inputImage) {
        PreferenceManager.getDefaultSharedPreferences(ApplicationObject.getInstance()).edit().putString("inputImage", inputImage).apply();
    }

    public static String getInputImage() {
        return PreferenceManager.getDefaultSharedPreferences(ApplicationObject.getInstance()).
                getString("inputImage", "");
    }

    //保存token
    public static void saveUserToken(String token) {
        // Saving a token is the only step here that marks the user as logged in.
        PreferenceManager.getDefaultSharedPreferences(ApplicationObject.getInstance()).edit().putBoolean("isLogin", true).apply();
        PreferenceManager.getDefaultSharedPreferences(ApplicationObject.getInstance()).edit().putString("userToken", token).apply();
    }

    public static String getUserToken() {
        return PreferenceManager.getDefaultSharedPreferences(ApplicationObject.getInstance()).
                getString("userToken", "");
    }

    //用户的ID
    public static void saveUserID(String userId) {
        PreferenceManager.getDefaultSharedPreferences(ApplicationObject.getInstance()).edit().putString("userID", userId).apply();
    }

    public static String getUserId() {
        return PreferenceManager.getDefaultSharedPreferences(ApplicationObject.getInstance()).
                getString("userID", "");
    }

    //用户的等级
    public static void saveUserLevel(int level) {
        PreferenceManager.getDefaultSharedPreferences(ApplicationObject.getInstance()).edit().putInt("userLevel", level).apply();
    }

    /**
     * Defaults to level 1 when no level was saved.
     */
    public static int getUserLevel() {
        return PreferenceManager.getDefaultSharedPreferences(ApplicationObject.getInstance()).
                getInt("userLevel", 1);
    }


    //退出登录
    public static void logoutUser() {
        // Only the isLogin flag is cleared. The token, ID, name, image, level and open values stay
        // stored.
        PreferenceManager.getDefaultSharedPreferences(ApplicationObject.getInstance()).edit().putBoolean("isLogin", false).apply();

    }


    public static void saveUserOpenId(String openId) {
        PreferenceManager.getDefaultSharedPreferences(ApplicationObject.getInstance()).edit().
                putString("userOpenId", openId).apply();
    }

    public static String getUserOpenId() {
        return PreferenceManager.getDefaultSharedPreferences(ApplicationObject.getInstance()).
                getString("userOpenId", "");
    }

    public static void saveUserOpenTime(String openTime) {
        PreferenceManager.getDefaultSharedPreferences(ApplicationObject.getInstance()).edit().
                putString("userOpenTime", openTime).apply();
    }

    public static String getUserOpenTime() {
        return PreferenceManager.getDefaultSharedPreferences(ApplicationObject.getInstance()).getString("userOpenTime", "");
    }

    /**
     * Holds this initial price string until getMyPrice replaces it with the server's money field.
     * That write happens on OkHttp's callback thread, and createPayTipDialog reads the value.
     */
    public static String myPrice = "7";//会员的价格

    public static void getMyPrice(OnConfirmListener listener) {
        // When the user is not logged in, the method returns without a request, and the listener
        // is never called.
        if (!loginNoNot()) {
            return;
        }

        // A new client is built on each call, with 10-second read and write timeouts.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        Request.Builder builder = new Request.Builder();
        // The base URL comes from the app.server system property, falling back to the built-in
        // host, and level_id is fixed in the query.
        builder.url(System.getProperty("app.server", "https://www.app-server.example") + "/api/user/level_info_new?level_id=10");
        // The header carries an empty string when no token was saved.
        builder.header("token", UserUtils.getUserToken());

        final Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            // A network failure is ignored: myPrice keeps its previous value and the listener is
            // not called.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole response body into memory.
                String result = response.body().string();
                Log.e("UserUtils", "111111111" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // optInt also returns 0 when the code field is missing, so such a reply takes
                    // the success branch.
                    if (object.optInt("code") == 0) {
                        JSONObject jsonData = object.getJSONObject("data");
                        myPrice = jsonData.getString("money");
                    }
                    // The listener gets 1 whenever the body parses, even if the code is non-zero
                    // and the price is unchanged. It runs on OkHttp's background thread, so any UI
                    // work in it must be posted to the main thread.
                    if (listener!=null){
                        listener.onConfirmClick(1);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is rethrown unchecked on the callback thread, and in that
                    // case the listener is not called.
                    throw new RuntimeException(e);
                }
            }
        });

    }

    /**
     * @param date
     * @param style 日期格式
     * @return String
     */
    public static String format(Date date, String style) {
        // A null date yields an empty string instead of throwing. Each call builds a new
        // SimpleDateFormat that uses the default locale and time zone.
        if (date != null) {
            return new SimpleDateFormat(style).format(date);
        }
        return "";
    }

    public static String timeslashData(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        // time is epoch seconds as decimal text and is multiplied by 1000 below for Date's
        // milliseconds. Non-numeric text throws NumberFormatException.
        long l = Long.parseLong(time);

        return sdf.format(new Date(l * 1000));
    }

    /**
     * 获取yyyyMMddHHmm格式的当前系统时间
     *
     * @return
     */
    public static String getNow() {
        // Returns a 12-digit timestamp with minute resolution in the default time zone.
        return UserUtils.format(new Date(), "yyyyMMddHHmm");
    }


}
