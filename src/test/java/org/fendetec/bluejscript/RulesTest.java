/*
 * Checks the error paths with a fresh Bench for each test, built in @Before and closed in @After:
 * bad console lines, the status words of invocation events, and HTML loads that fail.
 */
package org.fendetec.bluejscript;

import bluej.extensions.event.InvocationEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.fendetec.bluejscript.Bench.showing;
import static org.fendetec.bluejscript.Bench.waitFor;
import static org.junit.Assert.assertFalse;

/**
 * The error paths and rules the jobs rest on.
 */
public class RulesTest
{
	private Bench bench;

	@Before
	public void start() throws Exception
	{
		bench = new Bench(null);
	}

	@After
	public void close()
	{
		bench.close();
	}

	@Test
	public void consoleReportsIncompleteSyntaxAndRuntimeErrors() throws Exception
	{
		// An unclosed function is reported as incomplete rather than run.
		bench.type("function f() {");
		waitFor(bench.error, "Statement Incomplete: function f() {");
		// The extra parenthesis is a syntax error and the unknown function a runtime
		// ReferenceError; the console keeps running after both.
		bench.type("print('x'))");
		waitFor(bench.error, "ERROR: msg=");
		bench.type("noSuchFunction()");
		waitFor(bench.error, "ERROR: org.mozilla.javascript.EcmaError: ReferenceError: \"noSuchFunction\"");
		bench.type("print('still running')");
		waitFor(bench.output, "still running");
	}

	@Test
	public void invocationEventsShowTheirStatusWord() throws Exception
	{
		// Statuses 1 to 4 must print these words in order; only status 1 carries a result, 42, so
		// only its line ends with getResult().
		String[] words = { "NORMAL_END", "FORCED", "EXCEPTION", "TERMINATED" };
		for (int status = 1; status <= 4; status++)
			bench.host.send(new InvocationEvent(status, "Shape", "shape1", "move", status == 1 ? "42" : null));
		String events = waitFor(bench.events, "ResultEvent: NORMAL_END getClassName()=Shape getObjectName()=shape1"
				+ " getMethodName()=move getResult()=42\n");
		for (int i = 1; i < words.length; i++)
			waitFor(bench.events, "ResultEvent: " + words[i] + " getClassName()=Shape getObjectName()=shape1"
					+ " getMethodName()=move\n");
		assertFalse(events.contains("??????????"));
	}

	@Test
	public void htmlReportsBadAndUnreadableUrls() throws Exception
	{
		// A string that is not a URL makes load return -1, while a well-formed URL to a missing
		// file is reported as unreadable and the display shows Error.html.
		bench.type("print(html.load('not a url'))");
		waitFor(bench.output, "-1");
		waitFor(bench.error, "Html: Attempted load a bad URL=not a url");
		bench.type("html.load('file:/no/such/page.html')");
		waitFor(bench.error, "Html: Attempted to read a bad URL=file:/no/such/page.html");
		Bench.page(showing("Html Display"), "Error.html");
	}
}
