package com.rallevik.superparttimejob;

import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.rallevik.superparttimejob.http.HttpUrl;
import com.rallevik.superparttimejob.model.WorkTypeModel;
import com.rallevik.superparttimejob.utils.CommonUtil;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The shared layer the jobs rest on: the HTTP layer's replies and the password form the app sends. */
public class LayerTest extends AppTest {

    private static class Result<T> extends WzhRequestCallback<T> {
        T value;
        boolean failed;

        @Override
        public void onResponse(T t) {
            value = t;
        }

        @Override
        public void onError() {
            failed = true;
        }
    }

    private static void waitForReply(final Result<?> result) {
        waitFor(() -> result.value != null || result.failed);
    }

    @Test
    public void aListReplyArrivesTypedAndAnErrorShowsItsMessage() {
        signIn(newUser());
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        Result<List<WorkTypeModel>> types = new Result<List<WorkTypeModel>>() {
        };
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.GET_WORK_TYPE, map, types);
        waitForReply(types);
        assertFalse(types.value.isEmpty());
        assertFalse(types.value.get(0).getName().isEmpty());

        Map<String, String> login = new HashMap<>();
        login.put("phone", newUser().phone);
        login.put("password", WzhAppUtil.getShaPwd("654321"));
        Result<String> wrong = new Result<String>() {
        };
        WzhOkHttpManager.getInstance().wzhPost(HttpUrl.LOGIN_BY_PSW, login, wrong);
        waitForReply(wrong);
        assertNull(wrong.value);
        assertToast("密码错误");
    }

    @Test
    public void passwordsTravelAsTheirSha256Hex() {
        assertEquals("8d969eef6ecad3c29a3a629280e686cf0c3f5d5a86aff3ca12020c923adc6c92", WzhAppUtil.getShaPwd("123456"));
    }
}
