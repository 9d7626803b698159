/*
 * Robolectric check that the running application is AppContext and that AppContext.getContext
 * returns its application context. It also checks that on a fresh start the privacy flag reads
 * false while the appStore preference already holds the channel name.
 */
package com.elredor.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elredor.treasure.utils.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    @Test
    public void startsWithoutConsentAndStoresTheChannel() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppContext);
        assertEquals(RuntimeEnvironment.getApplication().getApplicationContext(), AppContext.getContext());
        assertFalse(SharedUtil.getBoolean("privacy"));
        assertEquals("vivo", SharedUtil.getString("appStore"));
    }
}
