/*
 * Checks location messages in two ways. The first test builds a place bean, sends its JSON behind
 * a fixed marker through a peer client, opens the chat and taps the place row. It then checks that
 * the map screen's intent carries the coordinates and that the built screen shows the name and
 * address. The second test parses a content with no address field straight through
 * LocationMessageBean.parseMsgContent, without the server.
 */
package com.peldeno.cc.modules.conversation;

import static com.peldeno.cc.modules.chat.ChatScreens.await;
import static com.peldeno.cc.modules.chat.ChatScreens.row;
import static com.peldeno.cc.modules.chat.ChatScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.LocationInfo;
import com.peldeno.cc.data.bean.message.LocationMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.modules.location.baidumap.ShowBaiduMapLocationActivity;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.protobuf.IMBaseDefine;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ImTestClient;
import stubserver.TestApiServer;

/**
 * Li Na sends a place: it shows in Zhang Wei's chat, and tapping it opens the map screen on that
 * place, its name and address shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveLocationTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void receivedPlaceOpensOnMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // The input bar's photo row stays empty: Robolectric's media store cursor has read-only extras.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The bean is used only to produce the JSON content; the same values are checked on the
        // map side.
        LocationMessageBean place = new LocationMessageBean();
        place.setName("天坛公园");
        place.setAddress("北京市东城区天坛东里甲1号");
        place.setLatitude(39.8822);
        place.setLongitude(116.4066);
        try (ImTestClient lina = new ImTestClient("lina", "123456")) {
            // The content is the fixed marker string followed by the bean's JSON, sent as a
            // location-type message.
            lina.send(102, 1, 101, IMBaseDefine.MessageType.MESSAGE_TYPE_LOCATION, "%LO%}CA%TI!ON!" + place.getJsonMsgContent());
        }

        ConversationActivity.start(1, 102, "李娜");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        RecyclerView messages = chat.findViewById(R.id.rv_content);
        // The row is found by the place name in tv_name once the message has arrived.
        await("place not shown", () -> row(messages, R.id.tv_name, "天坛公园") != null);

        row(messages, R.id.tv_name, "天坛公园").findViewById(R.id.cl_msg_content).performClick();
        Intent toMap = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(ShowBaiduMapLocationActivity.class.getName(), toMap.getComponent().getClassName());
        // The map screen gets a LocationInfo parcel under Location_Key, and the coordinates must
        // come through within 1e-9.
        LocationInfo info = toMap.getParcelableExtra("Location_Key");
        assertEquals(39.8822, info.getLatitude(), 1e-9);
        assertEquals(116.4066, info.getLongitude(), 1e-9);
        // The map activity is built from the captured intent, so the test checks what the screen
        // shows and not only what it was given.
        ShowBaiduMapLocationActivity map = Robolectric.buildActivity(ShowBaiduMapLocationActivity.class, toMap).setup().get();
        // Name and address are read from the window's decor view.
        assertEquals("天坛公园", text(map.getWindow().getDecorView(), R.id.tv_location_name));
        assertEquals("北京市东城区天坛东里甲1号", text(map.getWindow().getDecorView(), R.id.tv_location_addr));
    }

    /** A peer may send a place without an address; its name still reaches the chat. */
    @Test
    public void placeWithoutAddressKeepsItsName() {
        MessageBean received = new MessageBean();
        // This content has no marker prefix and no address key, only name, lon and lat.
        received.setMsgContent("{\"name\":\"天坛公园\",\"lon\":116.4066,\"lat\":39.8822}");
        // parseMsgContent must still return a bean, and its name must match.
        assertEquals("天坛公园", LocationMessageBean.parseMsgContent(received).getName());
    }
}
