package com.open.common.qinghai;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.open.common.stub.GatewayStub;
import com.sun.net.httpserver.HttpServer;

public class QinghaiTest {

	@Test
	public void jsonPostWithPublicParametersInQuery() throws Exception {
		// Qinghai names 127.0.0.1:7019 itself.
		HttpServer server = GatewayStub.start(new GatewayStub(null, "YOUR_APP_KEY", "YOUR_APP_SECRET"), 7019);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			Qinghai.main(new String[0]);
		} finally {
			System.setOut(out);
			server.stop(0);
		}
		assertTrue(printed.toString("UTF-8").contains("response: {\"service\":\"QHAI_UNHQ_SELFQRYUSERINFO\",\"message_id\":\""));
		assertTrue(printed.toString("UTF-8").contains("\"content\":\"{\\\"SERIAL_NUMBER\\\":\\\"13900000000\\\"}\"}"));
	}
}
