/*
 * Writes the code-type files the start page saves, then reads them back through the app's own
 * helpers. The price unit for the code type comes out as 10000, and parsing empty code-type text
 * yields an empty list rather than failing.
 */
package com.example.tiantiangoldservice.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.example.tiantiangoldservice.tcponn.utils.M_codeTypeUtils;
import com.example.tiantiangoldservice.util.market.MoreUtils;
import com.example.tiantiangoldservice.view.information.Screens;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The code-type files saved at start, as the app reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChosenInstrumentsTest {

	@Test
	public void savedCodeTypeParses() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Screens.saveCodeTypes();
		assertEquals(10000, MoreUtils.getPriceunit(context, (short) -32512), 0);
		assertEquals(0, ((List<?>) M_codeTypeUtils.getM_codeTypeMap("").get("list")).size());
	}
}
