/*
 * Calls the API service built by RetrofitManager.builder against TestApiServer three times: a user
 * search with a token, a server time request, and the same search without a token. CCApiFunction,
 * applied through map, unwraps a successful answer into the user list. The same function turns an
 * error code into CCApiException. The server is started before each test.
 */
package com.peldeno.cc.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peldeno.cc.common.http.error.CCApiException;
import com.peldeno.cc.config.UrlConst;
import com.peldeno.cc.data.entity.UserBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.observers.TestObserver;
import stubserver.TestApiServer;

/**
 * ApiService through RetrofitManager against the stand-in server: a user search comes back parsed
 * into UserBeans through CCApiFunction, a bare String answer passes the scalars converter, and a
 * server error code ends the stream with CCApiException carrying that code.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitManagerTest {

    @Before
    public void setUp() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void answersAreParsedAndAnErrorCodeBecomesCCApiException() {
        HashMap<String, String> params = new HashMap<>();
        // The token is the only parameter removed later, so it alone separates the successful
        // search from the failing one.
        params.put("token", "101|0");
        params.put("dev", "Android");
        params.put("version", "6.0.2.2");
        params.put("key", "lina");
        List<UserBean> users = RetrofitManager.builder(3).apiService.getUserByKey(params)
                .map(new CCApiFunction<List<UserBean>>()).blockingFirst();
        assertEquals(1, users.size());
        assertEquals("李娜", users.get(0).getUserName());
        assertEquals("102", users.get(0).getUserId());
        assertEquals("总部/研发中心/移动开发部", users.get(0).getDeptFullName());

        // The builder gets a host constant instead of a number here, and the bare string body is
        // parsed as epoch milliseconds.
        long time = Long.parseLong(RetrofitManager.builder(UrlConst.BASE_MINI_APP_TIMESTAMP_HOST).apiService.getServerTimeStamp().blockingFirst());
        // Must lie within 60000 ms, one minute, of the local clock, which holds only if the server
        // sends the current time in milliseconds.
        assertTrue(Math.abs(System.currentTimeMillis() - time) < 60000);

        params.remove("token");
        // Without a token the server answers with code 401. test() subscribes without blocking,
        // and the observer then waits up to 10 seconds for the error.
        TestObserver<List<UserBean>> observer = RetrofitManager.builder(3).apiService.getUserByKey(params)
                .map(new CCApiFunction<List<UserBean>>()).test();
        observer.awaitTerminalEvent(10, TimeUnit.SECONDS);
        observer.assertError(e -> e instanceof CCApiException && ((CCApiException) e).getCode() == 401);
    }
}
