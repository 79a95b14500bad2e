/*
 * Round-trips UpdateMessage and ActionMessage through toString and the string constructor, and
 * checks that the fields that were set come back. It also pins down the defaults of a new
 * UpdateMessage and the space-joined short string built from juid, app, id, userId and, for
 * actions, the result.
 */
package com.eltevel.security.message;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;

public class MessageTest {
	
	@Test
	public void updateMessageIsWrittenAndReadBack() throws Exception{
		UpdateMessage msg = new UpdateMessage();
		// A new message has a 36-character guid, a yyyy-MM-dd HH:mm:ss creation time, and empty
		// JSON content and old content.
		assertEquals(36, msg.getGuid().length());
		assertTrue(msg.getCreateTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(0, msg.getContent().length());
		assertEquals(0, msg.getOldContent().length());
		assertEquals("", msg.getShortString());
		
		msg.setApp(5);
		msg.setActionType(UpdateMessage.ACTION_TYPE_MODIFY);
		// 10000000001 exceeds the int range, so the short string checked below shows that userId
		// survives the round trip as a long.
		msg.setUserId(10000000001L);
		msg.setId(42);
		msg.setJuid("j1");
		msg.setIp("127.0.0.1");
		msg.setCheckMode(UpdateMessage.CHECK_MODE_FIRST_CHECK);
		msg.setContent("title", "新标题");
		msg.setOldContent(new JSONObject().put("title", "旧标题"));
		
		UpdateMessage read = new UpdateMessage(msg.toString());
		assertEquals(msg.getGuid(), read.getGuid());
		assertEquals(msg.getCreateTime(), read.getCreateTime());
		assertEquals(UpdateMessage.ACTION_TYPE_MODIFY, read.getActionType());
		assertEquals("127.0.0.1", read.getIp());
		assertEquals(UpdateMessage.CHECK_MODE_FIRST_CHECK, read.getCheckMode());
		assertEquals("新标题", read.getContent().getString("title"));
		assertEquals("旧标题", read.getOldContent().getString("title"));
		assertEquals("j1 5 42 10000000001", read.getShortString());
	}
	
	@Test
	public void actionMessageCarriesItsResult() throws Exception{
		ActionMessage msg = new ActionMessage();
		msg.setApp(5);
		msg.setId(42);
		msg.setUserId(7);
		msg.setJuid("j1");
		// Empty while no result is set, even with the four joined fields set.
		assertEquals("", msg.getShortString());
		
		String[] results = {ActionMessage.RESULT_PASS, ActionMessage.RESULT_NOPASS, ActionMessage.RESULT_REPLACE, ActionMessage.RESULT_DEL};
		for (int i = 0; i < results.length; i++){
			msg.setResult(results[i]);
			ActionMessage read = new ActionMessage(msg.toString());
			assertEquals(results[i], read.getResult());
			// Exactly one predicate holds per result: index 0 pass, 1 nopass, 2 replace, 3 del.
			assertEquals(i == 0, read.isPassResult());
			assertEquals(i == 1, read.isNoPassResult());
			assertEquals(i == 2, read.isReplaceResult());
			assertEquals(i == 3, read.isDelResult());
			assertEquals("j1 5 42 7 " + results[i], read.getShortString());
		}
	}
}
