/*
 * Runs a local HTTP server that answers every request with a JSON body holding the code in mResult
 * and the message "msg" plus that code, and points Configs at it so DataLoader tasks talk to it.
 * finish sets the code, starts a search task and returns whatever the listener receives. The tests
 * check what each result code hands the listener: the JSONObject for 1, a TaskError for 3, 10 and
 * 11, an HttpError for 101 and 102, a plain Error for 5, and null for 99, which also signs the
 * user out and sends message 24 to registered handlers.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.common.http.DataLoader;
import com.common.http.HttpError;
import com.common.http.TaskError;
import com.common.http.TaskListener;
import com.common.http.TaskType;
import com.elmevia.model.Configs;
import com.elmevia.model.EventManager;
import com.elmevia.model.SharedPreferenceHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HttpTaskTest extends AppTestCase {
	private HttpServer mAnswering;
	private int mResult;
	private Object mFinished;
	private boolean mDone;

	// Answers every method with the result code the test sets.
	@Before
	public void answerWithCode() throws Exception {
		// Port 0 lets the system pick a free port, which is read back when the server URL is set;
		// backlog 0 takes the system default.
		mAnswering = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		mAnswering.createContext("/", exchange -> {
			// For mResult 10 the body is {"result":10,"msg":"msg10"}; the HTTP status stays 200,
			// so only the result code in the body varies between cases.
			byte[] body = ("{\"result\":" + mResult + ",\"msg\":\"msg" + mResult + "\"}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		mAnswering.start();
		// The server URL is set globally, so every task the tests start goes to this server.
		Configs.setServer("http://localhost:" + mAnswering.getAddress().getPort() + "/");
	}

	@After
	public void stop() {
		// Stopping at once frees the port for the next test's server.
		mAnswering.stop(0);
	}

	/**
	 * Resets mDone before starting the task, since a true left from the previous call would end
	 * the wait at once and return the old result.
	 */
	private Object finish(int result) throws Exception {
		mResult = result;
		mDone = false;
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SearchSearch, null, new TaskListener() {
			public void taskStarted(TaskType type) {
			}

			public void taskFinished(TaskType type, Object result, boolean isVolley) {
				// mFinished is written before mDone, so once the wait sees mDone true the result
				// is already in place.
				mFinished = result;
				mDone = true;
			}

			public void taskIsCanceled(TaskType type) {
			}
		});
		waitFor(() -> mDone);
		return mFinished;
	}

	@Test
	public void resultCodesReachTheListener() throws Exception {
		assertEquals(1, ((JSONObject) finish(1)).optInt("result"));
		for (int code : new int[]{3, 10, 11}) {
			TaskError error = (TaskError) finish(code);
			assertEquals(code, error.getCode());
			assertEquals("msg" + code, error.getMessage());
		}
		for (int code : new int[]{101, 102}) {
			HttpError error = (HttpError) finish(code);
			assertEquals(code, error.getCode());
			assertEquals("msg" + code, error.getMassage());
		}
		Object other = finish(5);
		// Code 5 is in neither list above, so it falls to a plain Error that is not a TaskError.
		assertTrue(other instanceof Error && !(other instanceof TaskError));
		assertEquals("msg5", ((Error) other).getMessage());
	}

	@Test
	public void result99SignsOutAndAsksToLoginAgain() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// A stored login and user id give code 99 a signed-in state to clear, which isLogin checks
		// below.
		SharedPreferenceHandler.saveLoginResult(context, "{\"result\":1}");
		SharedPreferenceHandler.saveXPSUserId(context, "1");
		final Object[] asked = new Object[1];
		// Runs on the main looper and keeps only message 24, whose obj is an Object[] with the
		// server message first.
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				if (msg.what == 24)
					asked[0] = ((Object[]) msg.obj)[0];
			}
		};
		EventManager.getInstance().setHandlerListenner(handler);
		assertNull(finish(99));
		// Removed before the asserts so the handler does not outlive this test in the shared
		// EventManager.
		EventManager.getInstance().removeHandlerListenner(handler);
		assertFalse(DataLoader.getInstance().isLogin());
		assertEquals("msg99", asked[0]);
	}
}
