/*
 * Converts location messages between the JSON held in a MessageBean's content and typed fields,
 * and builds outgoing ones. parseFromNet handles received content: it strips the marker prefix,
 * then setLocationUrl parses the JSON, adds a static map image URL built from the coordinates and
 * writes the JSON back. The sender id then picks the own-side or peer-side location display type.
 * createMessageBean builds outgoing messages in the same JSON form, and the marker is prepended
 * only when getSendContentStr feeds encryption.
 */
package com.peldeno.cc.data.bean.message;

import com.blankj.utilcode.util.LogUtils;
import com.peldeno.cc.Security;
import com.peldeno.cc.common.utils.compresshelper.StringUtil;
import com.peldeno.cc.data.db.MessageDaoHelper;
import com.peldeno.cc.data.entity.CollectionBean;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.imservice.socket.IMTime;
import com.peldeno.cc.protobuf.helper.MsgAnalyzeEngine;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationMessageBean extends MessageBean implements Cloneable{

    public static final String Location_Name_Key = "name";
    public static final String Location_Address_Key = "address";
    public static final String Location_Longitude_Key = "lon";
    public static final String Location_Latitude_Status_Key = "lat";
    public static final String Location_Path_Key = "url";
    private String name = "";
    private String address = "";
    private Double longitude;
    /**
     * Chained assignment, so both coordinates start at 0.0; a bean whose JSON lacks them still
     * yields a URL and a location key of 0.0|0.0.
     */
    private Double latitude = longitude =0d;
    private String url = "";

    public static MessageBean parseFromNet(MessageBean messageBean) {
        String strContent = messageBean.getMsgContent();
        // Removes every occurrence of the marker that getSendContentStr prepends on send, leaving
        // bare JSON.
        strContent = strContent.replace("%LO%}CA%TI!ON!", "");
        messageBean.setMsgContent(strContent);
        // Must follow the strip, because the JSON parser would reject content that still begins
        // with the marker.
        setLocationUrl(messageBean);
        // Messages sent by the logged-in user render on the own side, and all others render on the
        // peer side.
        if (messageBean.getFromId() == IMLoginManager.instance().getLoginId()) {
            messageBean.setDisPlayType(MessageDisplayType.CHAT_MY_LOCATION);
        } else {
            messageBean.setDisPlayType(MessageDisplayType.CHAT_OTHER_LOCATION);
        }
        return messageBean;
    }

    /**
     * Rewrites messageBean's content in place. It parses the content, builds the image URL with
     * longitude first and a comma and space before latitude, and re-serializes all five fields.
     * For lon 116.4 and lat 39.9 the centre parameter reads 116.4, 39.9. If lon or lat is missing,
     * the parse returns defaults, so the URL centres on 0.0, 0.0 and name and address come back
     * empty.
     */
    private static void setLocationUrl(MessageBean messageBean){
        LocationMessageBean locationMessageBean = parseMsgContent(messageBean);
        Double lon = locationMessageBean.getLongitude();
        Double lat = locationMessageBean.getLatitude();
        StringBuilder builder = new StringBuilder();
        builder.append("http://api.map.baidu.com/staticimage?width=400&height=300&center=")
                .append(lon)
                .append(", ")
                .append(lat)
                .append("&zoom=13");

        locationMessageBean.setUrl(builder.toString());
        messageBean.setMsgContent(locationMessageBean.getJsonMsgContent());
    }

    /**
     * 生成位置消息
     *
     * @param name 位置名称
     * @param address 位置地址
     * @param lat 纬度
     * @param lon 经度
     * @param sessionType  会话类型
     * @param sessionId     会话id
     * @return 即将发送的消息
     */
    public static LocationMessageBean createMessageBean(String name, String address, Double lat, Double lon, int sessionType, int sessionId) {
        LocationMessageBean messageBean = new LocationMessageBean();
        messageBean.setName(name);
        messageBean.setAddress(address);
        messageBean.setLatitude(lat);
        messageBean.setLongitude(lon);
        // The JSON must be in msgContent before setLocationUrl, which reads it back to add the
        // URL. At this point url is still empty.
        messageBean.setMsgContent(messageBean.getJsonMsgContent());
        setLocationUrl(messageBean);
        // Encrypt only after the URL is in the content. The override prepends the marker, so the
        // stored send bytes carry it.
        messageBean.setSendContent(messageBean.getContentEncryptByte());
        messageBean.setMessageType(5);
        messageBean.setMsgTime(IMTime.currentTimeMillis() / 1000);
        messageBean.setSessionType(sessionType);
        messageBean.setSessionId(sessionId);
        messageBean.buildSessionKey();
        final MessageBean theNewestOne = MessageDaoHelper.instance()
                .getTheNewestMessagesBySessionKey(messageBean.getSessionKey());
        // Places the message just after the session's newest stored one: a newest msgId of 42.0
        // gives 42.0000001.
        messageBean.setMsgId(theNewestOne.getMsgId() + 0.0000001);
        // Same format as buildSessionKeyId, for example 1_99 plus 42.0000001 gives 1_9942.0000001.
        // equals and hashCode compare on this key.
        messageBean.setSessionKeyId(messageBean.getSessionKey() + messageBean.getMsgId());
        messageBean.setFromId(IMLoginManager.instance().getLoginId());
        messageBean.setToId(sessionId);
        messageBean.setSendStatus(1);
        messageBean.setDisPlayType(MessageDisplayType.CHAT_MY_LOCATION);
        return messageBean;
    }

    /**
     * 生成 发送中 显示的消息，并保存到数据库
     * @param name 位置名称
     * @param address 位置地址
     * @param lat 纬度
     * @param lon 经度
     * @param sessionType 会话类型
     * @param sessionId 会话id
     * @return 即将发送的消息
     */
    public static LocationMessageBean createSendingMessageBean(String name, String address, Double lat, Double lon, int sessionType, int sessionId) {
        LocationMessageBean messageBean = createMessageBean(name, address, lat, lon, sessionType, sessionId);
        // Saves the bean before handing it to setNewestShowDate, so the row already exists when
        // the caller receives the message.
        MessageDaoHelper.instance().insertOrUpdateMessage(messageBean);
        MsgAnalyzeEngine.setNewestShowDate(messageBean);
        return messageBean;
    }


    /**
     * Reads a saved collection entry whose JSON may be preceded by other text. Everything before
     * the first opening brace is cut, so the content must contain one. Only keys that are present
     * are copied. An absent or empty name is filled from address, and a missing url becomes empty.
     * A JSON error is logged, and the fields set so far are kept.
     */
    public static LocationMessageBean parseMsgContent(CollectionBean collectionBean) {
        LocationMessageBean messageBean = new LocationMessageBean();
        try {
            String contentStr = collectionBean.getContent();
            contentStr = contentStr.substring(contentStr.indexOf("{"));
            JSONObject jObject = new JSONObject(contentStr);
            if (jObject.has(Location_Name_Key)) {
                messageBean.setName(jObject.getString(Location_Name_Key));
            }
            if (jObject.has(Location_Address_Key)) {
                messageBean.setAddress(jObject.getString(Location_Address_Key));
                if(StringUtil.isEmpty(messageBean.getName())){
                    messageBean.setName(jObject.getString(Location_Address_Key));
                }
            }
            if (jObject.has(Location_Longitude_Key)) {
                messageBean.setLongitude(jObject.getDouble(Location_Longitude_Key));
            }
            if (jObject.has(Location_Latitude_Status_Key)) {
                messageBean.setLatitude(jObject.getDouble(Location_Latitude_Status_Key));
            }
            try{
                messageBean.setUrl(jObject.getString(Location_Path_Key));
            } catch (JSONException e) {
                messageBean.setUrl("");
            }

        } catch (JSONException e) {
            LogUtils.e(e);
        }

        return messageBean;
    }


    /**
     * 解析收到的消息
     * @param messageBean 收到的消息
     * @return 位置消息
     */
    public static LocationMessageBean parseMsgContent(MessageBean messageBean) {
        LocationMessageBean locationMessageBean = new LocationMessageBean();
        try {
            // Here lon and lat are required: getDouble throws when either is missing or not
            // numeric, which skips every later field. The outer catch drops the error, so the bean
            // keeps 0.0 coordinates and empty text. Unlike the collection overload, name never
            // falls back to address.
            JSONObject jObject = new JSONObject(messageBean.getMsgContent());
            locationMessageBean.setLongitude(jObject.getDouble(Location_Longitude_Key));
            locationMessageBean.setLatitude(jObject.getDouble(Location_Latitude_Status_Key));
            locationMessageBean.setAddress(jObject.optString(Location_Address_Key, ""));
            try{
                locationMessageBean.setUrl(jObject.getString(Location_Path_Key));
            } catch (JSONException e) {
            }
            try{
                locationMessageBean.setName(jObject.getString(Location_Name_Key));
            } catch (JSONException e) {
            }

        } catch (JSONException e) {

        }
        return locationMessageBean;
    }

    /**
     * Serializes all five fields under the key constants that both parseMsgContent overloads read.
     * Any JSONException is dropped, so the JSON text of whatever was put is still returned.
     */
    @Override
    public String getJsonMsgContent() {
        JSONObject jObject = new JSONObject();

        try {
            jObject.put(Location_Name_Key, name);
            jObject.put(Location_Address_Key, address);
            jObject.put(Location_Longitude_Key, longitude);
            jObject.put(Location_Latitude_Status_Key, latitude);
            jObject.put(Location_Path_Key, url);
        } catch (JSONException e) {

        }

        return jObject.toString();
    }

    /**
     * Unlike the base version, this encrypts getSendContentStr, so the marker is inside the
     * ciphertext, and it does not short-circuit on empty content.
     */
    @Override
    public byte[] getContentEncryptByte() {
        String locationEncoder = new String(
                Security.getInstance().EncryptMsg(getSendContentStr()));

        try {
            return locationEncoder.getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * This prefix is what parseFromNet strips from received content.
     */
    @Override
    public String getSendContentStr() {
        return "%LO%}CA%TI!ON!" + msgContent;
    }

    /**
     * Joins longitude and latitude with a bar, for example 116.4|39.9.
     */
    public String getLocationKey(){
        return longitude+"|"+latitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
