/*
 * Posts to a local GameServer through ServerRequest and parses the reply, checks that an Exception
 * element is raised as a ServerException carrying its text, then stops the server so that a second
 * post has to throw ServerException as well.
 */
package com.geniteam.roleplayinggame.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.geniteam.roleplayinggame.exceptions.ServerException;

import org.junit.Test;

import java.util.HashMap;

import stubs.GameServer;

public class ServerRequestTest {

	@Test
	public void serverFaultsAndAnUnreachableServerThrow() throws Exception {
		// Port 0 lets the server pick a free port, which baseUrl then points at.
		GameServer server = GameServer.start(0);
		ServerRequest.baseUrl = "http://127.0.0.1:" + server.port() + "/";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gangId", "42");
		String answer = ServerRequest.post("gw_loggame.aspx", params);
		assertEquals("success", ResponseParser.parseResult(answer));
		try {
			ResponseParser.parseFields("<Exception>Unknown gang</Exception>");
			fail();
		} catch (ServerException e) {
			assertEquals("Unknown gang", e.getMessage());
		}
		server.stop();
		try {
			ServerRequest.post("gw_loggame.aspx", params);
			fail();
		} catch (ServerException e) {
		}
	}
}
