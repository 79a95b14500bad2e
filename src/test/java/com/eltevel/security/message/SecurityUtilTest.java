/*
 * Runs SecurityUtil against two local MsgCenter servers that are started on free ports before each
 * test and stopped after it. The tests cover lookups and their caching, failover to the second
 * center, failure with both centers down, and the paths and contents of posted messages.
 */
package com.eltevel.security.message;

import static org.junit.Assert.*;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.MsgCenter;

//每个测试用自己的app号：检测状态缓存是静态的
public class SecurityUtilTest {
	
	private MsgCenter center1;
	private MsgCenter center2;
	
	@Before
	public void start() throws IOException{
		// Port 0 lets the system choose; url reads the port actually bound.
		center1 = new MsgCenter(0);
		center2 = new MsgCenter(0);
	}
	
	@After
	public void stop(){
		center1.server.stop(0);
		center2.server.stop(0);
	}
	
	private static String url(MsgCenter center){
		return "http://127.0.0.1:" + center.server.getAddress().getPort() + "/";
	}
	
	/**
	 * Closes the socket at once, so the URL points at a port where nothing listens.
	 */
	private static String downUrl() throws IOException{
		try (ServerSocket s = new ServerSocket(0)){
			return "http://127.0.0.1:" + s.getLocalPort() + "/";
		}
	}
	
	private void setting(String app, String value){
		center1.settings.put(app, value);
		center2.settings.put(app, value);
	}
	
	@Test
	public void lookupIsAnsweredAndKept() throws IOException{
		SecurityUtil.init(url(center1), url(center2));
		setting("101", "1,2");
		assertEquals(1, SecurityUtil.getCheckMode(101));
		// After the first lookup of 101, a changed setting alters neither answer, so both values
		// come from that first reply.
		setting("101", "0,0");
		assertEquals(2, SecurityUtil.getRedTudou(101));
		assertEquals(1, SecurityUtil.getCheckMode(101));
		
		// Unknown app: the center replies with an empty body, and both lookups give -1.
		assertEquals(-1, SecurityUtil.getCheckMode(102));
		assertEquals(-1, SecurityUtil.getRedTudou(102));
	}
	
	@Test
	public void lookupFallsOverToTheOtherCenter() throws IOException{
		for (int app = 110; app < 120; app++){
			// A fresh app each round keeps a cached answer from hiding whether the second center
			// was asked.
			setting("" + app, "0," + app);
			SecurityUtil.init(downUrl(), url(center1));
			assertEquals(app, SecurityUtil.getRedTudou(app));
		}
		SecurityUtil.init(downUrl(), downUrl());
		try{
			SecurityUtil.getCheckMode(120);
			fail();
		}catch(IOException e){
		}
	}
	
	@Test
	public void updateMessageIsSentWithCheckMode() throws Exception{
		SecurityUtil.init(url(center1), url(center1));
		setting("130", "1,0");
		UpdateMessage msg = new UpdateMessage();
		msg.setApp(130);
		msg.setContent("title", "中文标题");
		SecurityUtil.sendUpdateMessage(msg);
		
		assertEquals(1, center1.messages.size());
		String kept = center1.messages.get(0);
		assertTrue(kept.startsWith("/updateMsg.do "));
		// 14 is the length of the path plus its space; what follows is the posted msg field.
		UpdateMessage read = new UpdateMessage(kept.substring(14));
		assertEquals(msg.getGuid(), read.getGuid());
		assertEquals(UpdateMessage.CHECK_MODE_FIRST_CHECK, read.getCheckMode());
		assertEquals("中文标题", read.getContent().getString("title"));
	}
	
	@Test
	public void actionMessageIsSent() throws Exception{
		SecurityUtil.init(url(center2), url(center2));
		ActionMessage msg = new ActionMessage();
		msg.setApp(140);
		msg.setResult(ActionMessage.RESULT_NOPASS);
		SecurityUtil.sendActionMessage(msg);
		
		assertEquals(1, center2.messages.size());
		String kept = center2.messages.get(0);
		assertTrue(kept.startsWith("/actMsg.do "));
		assertTrue(new ActionMessage(kept.substring(11)).isNoPassResult());
	}
}
