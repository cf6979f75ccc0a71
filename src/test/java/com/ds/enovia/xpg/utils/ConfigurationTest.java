/*
 * Checks the configuration loader and the adapter settings against the shared CfgConfigManager and
 * XPGAdaptorInfraConfigLoader singletons, so each test that changes them puts them back before it
 * ends.
 */
package com.ds.enovia.xpg.utils;

import static org.junit.jupiter.api.Assertions.*;

import com.ds.enovia.XPG.AdaptorInfra.Util.XPGAdaptorInfraConfigLoader;
import com.gssl.products.gateway.core.config.CfgObject;
import com.gssl.products.gateway.core.config.pdm.CfgConfigManager;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job "load the configuration": pdm-cust-config.xml merged into the configuration manager, and the
 * adaptor settings.
 */
class ConfigurationTest {

	@Test
	void loaderMergesTheCustomConfiguration() throws Exception {
		// The first call loads pdm-cust-config.xml and merges it into the manager that is read
		// below.
		assertNotNull(xpgConfigurationLoader.getConfigurationLoader());
		CfgConfigManager cmc = CfgConfigManager.getInstance();

		CfgObject part = xpgCMOUtilities.getCMOLocalConfigObject(cmc, "type_Part");
		assertEquals("type_Part", part.getLocalCustomType());
		assertEquals("revision", part.getKeyAttribute(0).getKeyName());
		assertNotNull(part.getAttributeByLocalName("attribute_UniqueID"));
		assertEquals("Detail", part.getAttributeByLocalName("M1_PartType").getDefaultValue());
		// An unconfigured local type makes the lookup throw rather than return null.
		assertThrows(Exception.class, () -> xpgCMOUtilities.getCMOLocalConfigObject(cmc, "type_Unknown"));

		assertEquals("Review", cmc.getLcmStateByRemoteName_XPG("Review", "policy_ECPart"));
		// The Review state is mapped only under policy_ECPart, so another policy gives null.
		assertNull(cmc.getLcmStateByRemoteName_XPG("Review", "policy_DevelopmentPart"));

		assertTrue(cmc.isXpgFileAllowedForExport("CATPart"));
		assertTrue(cmc.isXpgFileAllowedForImport("pdf"));
		assertFalse(cmc.isXpgFileAllowedForExport("tmp"));
		assertFalse(cmc.isXpgFileAllowedForImport("exe"));

		// A second call keeps the loaded configuration.
		assertSame(xpgConfigurationLoader.getConfigurationLoader(), xpgConfigurationLoader.getConfigurationLoader());
	}

	@Test
	void adapterSettingIsTrimmed() throws Exception {
		XPGAdaptorInfraConfigLoader settings = XPGAdaptorInfraConfigLoader.getInstance();
		String sOld = settings.getProperty("BOM_Type");
		try {
			settings.setProperty("BOM_Type", "  Production \t");
			// Leading spaces and the trailing tab are stripped from the stored value.
			assertEquals("Production", xpgMiscUtilities.getXPGAdapterConfigProperty("BOM_Type"));
		} finally {
			settings.setProperty("BOM_Type", sOld);
		}
		assertEquals("TRUE", xpgMiscUtilities.getXPGAdapterConfigProperty("VPLMSync"));
		assertNull(xpgMiscUtilities.getXPGAdapterConfigProperty("NoSuchKey"));
	}

	@Test
	void failedFirstLoadIsTriedAgain(@TempDir Path dir) throws Exception {
		// An unclosed root element, so parsing this copy fails.
		Files.writeString(dir.resolve("pdm-cust-config.xml"), "<pdm-cust-config>");
		Field loader = xpgConfigurationLoader.class.getDeclaredField("_configurationLoader");
		loader.setAccessible(true);
		// Clearing the cached loader by reflection and flushing the manager forces the next call
		// to load from scratch.
		loader.set(null, null);
		CfgConfigManager.flush();
		Thread thread = Thread.currentThread();
		ClassLoader old = thread.getContextClassLoader();
		// A null parent leaves only dir visible, so the context class loader finds the malformed
		// file in place of the regular one.
		thread.setContextClassLoader(new URLClassLoader(new URL[] {dir.toUri().toURL()}, null));
		try {
			assertThrows(xpgException.class, xpgConfigurationLoader::getConfigurationLoader);
		} finally {
			thread.setContextClassLoader(old);
		}
		// With the normal class loader back, the failed first load is not cached and this call
		// loads the real file.
		xpgConfigurationLoader.getConfigurationLoader();
		assertNotNull(xpgCMOUtilities.getCMOLocalConfigObject(CfgConfigManager.getInstance(), "type_Part"));
	}
}
