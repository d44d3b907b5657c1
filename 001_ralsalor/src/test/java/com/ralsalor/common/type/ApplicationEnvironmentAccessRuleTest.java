/*
 * Checks that an access rule survives a Gson round trip limited to exposed fields, that equality
 * and hash code ignore the creation time but not the action, and that a rule built from nulls is
 * refused.
 */
package com.ralsalor.common.type;

import static org.junit.Assert.*;

import org.junit.Test;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class ApplicationEnvironmentAccessRuleTest {

	@Test
	public void roundTripsThroughJsonAndIgnoresTimestampInEquality() {
		// Only fields marked for exposure are written, so the round trip also proves the compared
		// fields and the creation time carry that mark.
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		ApplicationEnvironmentAccessRule rule = new ApplicationEnvironmentAccessRule("Update", RemoteDisableAction.BLOCK, "http://127.0.0.1/d",
				"{\"fr\":\"Mettre à jour\"}", 1000L);
		ApplicationEnvironmentAccessRule read = gson.fromJson(gson.toJson(rule), ApplicationEnvironmentAccessRule.class);
		assertEquals(rule, read);
		assertEquals(1000L, read.getCreatedTime().getTime());
		assertEquals(rule.getMultiLanguageMessagesJSON(), read.getMultiLanguageMessagesJSON());
		// Same values created at 2000 rather than 1000 must still match the first rule.
		ApplicationEnvironmentAccessRule later = new ApplicationEnvironmentAccessRule("Update", RemoteDisableAction.BLOCK, "http://127.0.0.1/d",
				"{\"fr\":\"Mettre à jour\"}", 2000L);
		assertEquals(rule, later);
		assertEquals(rule.hashCode(), later.hashCode());
		assertNotEquals(rule, new ApplicationEnvironmentAccessRule("Update", RemoteDisableAction.NOTIFY, "http://127.0.0.1/d",
				"{\"fr\":\"Mettre à jour\"}", 1000L));
		try {
			new ApplicationEnvironmentAccessRule(null, RemoteDisableAction.BLOCK, null, null, 0L);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
