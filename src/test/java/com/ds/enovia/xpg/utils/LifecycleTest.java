/*
 * Moves parts and documents to a target lifecycle state one step at a time and checks what the
 * sync does to signatures, unregistered policies, the document-mapping setting and triggers. Each
 * test starts from a new Fixture.
 */
package com.ds.enovia.xpg.utils;

import static org.junit.jupiter.api.Assertions.*;

import com.ds.enovia.XPG.AdaptorInfra.Util.XPGAdaptorInfraConfigLoader;
import com.gssl.products.gateway.core.config.pdm.CfgConfigManager;
import com.matrixone.apps.domain.DomainObject;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import matrix.db.MemoryStore;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Lifecycle sync of imported parts and documents: one step at a time to the target state.
 */
class LifecycleTest {

	@Test
	void syncLCMStatePromotesApprovingSignaturesAndDemotesFirst() throws Exception {
		Fixture f = new Fixture();
		DomainObject part = f.part("X", "A");
		// A new part starts in Preliminary and is promoted step by step up to Release.
		xpgMiscUtilities.syncLCMState(f.ctx, "Release", part);
		assertEquals("Release", part.getInfo(f.ctx, "current"));
		// Signatures whose names start with GoTo are left unapproved.
		StringBuilder sb = new StringBuilder();
		part.getSignatures(f.ctx, "Review", "Approved").forEach(s -> sb.append(s.getName()).append('=').append(s.isApproved()).append(' '));
		// Of the Review-to-Approved signatures, Approval is approved and GoToObsolete is not.
		assertEquals("Approval=true GoToObsolete=false ", sb.toString());

		// Syncing back to Review demotes the part from Release.
		xpgMiscUtilities.syncLCMState(f.ctx, "Review", part);
		assertEquals("Review", part.getInfo(f.ctx, "current"));
		assertEquals("Target State \"Frozen\" for the object is incorrectly mentioned in pdm-cust-config.xml",
				assertThrows(Exception.class, () -> xpgMiscUtilities.syncLCMState(f.ctx, "Frozen", part)).getMessage());
	}

	@Test
	void syncPartLCMStateIgnoresAnUnregisteredPolicy() throws Exception {
		Fixture f = new Fixture();
		DomainObject part = f.object("Part", "X", "A", "Prototype Part");
		// The "Prototype Part" policy is not registered, so the part stays in its first state,
		// Design.
		xpgMiscUtilities.syncPartLCMState(f.ctx, CfgConfigManager.getInstance(), part, Map.of("current", "Release"));
		assertEquals("Design", part.getInfo(f.ctx, "current"));
	}

	@Test
	void importSyncsDocumentStatesOnlyWhenDocumentMappingIsSupported(@TempDir Path root) throws Exception {
		Fixture f = new Fixture();
		DomainObject part = f.part("X", "A");
		// The document is promoted on the sending site, so it is exported in Review.
		f.document(part, "Part Specification", "CAD Model", "bracket", "Part Specification", "bracket.CATPart", "solid").promote(f.ctx);
		HashMap<String, Object> args = f.export(part, root);
		f.receivingSite("alice");
		assertFalse(f.importEvent(args));
		DomainObject doc = new DomainObject(MemoryStore.idOf("CAD Model", "bracket", "1"));
		assertEquals("Preliminary", doc.getInfo(f.ctx, "current"));

		XPGAdaptorInfraConfigLoader settings = XPGAdaptorInfraConfigLoader.getInstance();
		String sOld = settings.getProperty("supportDoCLCMMapping");
		// The setting is shared, so the old value is put back even if the import fails.
		settings.setProperty("supportDoCLCMMapping", "true");
		try {
			assertFalse(f.importEvent(args));
		} finally {
			settings.setProperty("supportDoCLCMMapping", sOld);
		}
		assertEquals("Review", doc.getInfo(f.ctx, "current"));
	}

	@Test
	void failedDocumentStateSyncTurnsTriggersBackOn() throws Exception {
		Fixture f = new Fixture();
		DomainObject doc = f.object("CAD Model", "bracket", "1", "Part Specification");
		// Frozen is not a state of this policy; the call does not throw, the document stays in
		// Preliminary and triggers end up on again.
		xpgDocumentUtilities.syncDocLCMState(f.ctx, CfgConfigManager.getInstance(), "Part Specification", "Frozen", doc);
		assertEquals("Preliminary", doc.getInfo(f.ctx, "current"));
		assertFalse(f.ctx.isTriggerOff());
	}
}
