package com.ds.enovia.xpg.utils;

import com.gssl.products.gateway.core.cmo.pdm.ProductDefsContainer;
import com.gssl.products.gateway.core.config.pdm.CfgConfigManager;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.DomainRelationship;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import matrix.db.Context;
import matrix.db.MemoryStore;

/**
 * Test data on the host stand-in: an emptied store, persons, parts, EBOM links, documents with
 * files, and the arguments of an exchange event.
 */
final class Fixture {

	/**
	 * Every fixture step and every helper query runs as this one user.
	 */
	final Context ctx = new Context("creator");

	/** Empties the store and the person cache, and loads the configuration. */
	Fixture() throws Exception {
		// The person cache is cleared with the store, so no name from an earlier test's store
		// survives into this one.
		MemoryStore.reset();
		xpgMiscUtilities.arPersName.clear();
		// Called only to load the configuration; the returned loader is not needed.
		xpgConfigurationLoader.getConfigurationLoader();
	}

	/** Empties the store as a receiving site would be, keeping the persons named. */
	void receivingSite(String... persons) throws Exception {
		// Unlike the constructor, this keeps the loaded configuration and rebuilds only the data.
		MemoryStore.reset();
		xpgMiscUtilities.arPersName.clear();
		// The reset also removed the persons, and a name that no person matches fails the import,
		// so owners such as "alice" from part() must be listed here.
		for (String sName : persons)
			object("Person", sName, "-", "Person");
	}

	DomainObject object(String sType, String sName, String sRev, String sPolicy) throws Exception {
		DomainObject obj = new DomainObject();
		obj.createObject(ctx, sType, sName, sRev, sPolicy, null);
		return obj;
	}

	DomainObject part(String sName, String sRev) throws Exception {
		DomainObject part = object("Part", sName, sRev, "EC Part");
		// Every exchanged part has this owner, so a receiving site must create "alice".
		part.setOwner(ctx, "alice");
		part.setDescription(ctx, sName + " description");
		return part;
	}

	DomainRelationship ebom(DomainObject parent, DomainObject child, String sQty, String sRefDes) throws Exception {
		DomainRelationship rel = DomainRelationship.connect(ctx, parent, "EBOM", child);
		rel.setAttributeValue(ctx, "Quantity", sQty);
		rel.setAttributeValue(ctx, "Reference Designator", sRefDes);
		return rel;
	}

	/** A document linked to the part, holding one file with the given content. */
	DomainObject document(DomainObject part, String sRel, String sType, String sName, String sPolicy, String sFile,
			String sContent) throws Exception {
		DomainObject doc = object(sType, sName, "1", sPolicy);
		doc.setOwner(ctx, "alice");
		DomainRelationship.connect(ctx, part, sRel, doc);
		// A new directory per document keeps same-named files of different documents apart during
		// check-in.
		Path dir = Files.createTempDirectory("xpgdoc");
		Files.writeString(dir.resolve(sFile), sContent);
		doc.checkinFile(ctx, false, true, "", "generic", "STORE", sFile, dir.toString());
		return doc;
	}

	/** Runs the export job for the part into root/ev1; gives the event arguments. */
	HashMap<String, Object> export(DomainObject part, Path root) throws Exception {
		// The event directory under root is taken from what preprocessing returns; the source
		// object is given as "Part/<physicalid>".
		HashMap<String, Object> args = xpgMiscUtilities.emxplgPreProcessEvent(ctx, eventArgs(root, part.getInfo(ctx, "physicalid")));
		String sEventDir = args.get("EventDirPATH").toString();
		// Structure processing writes the files into this directory, so the directory must exist
		// first.
		Files.createDirectories(Path.of(sEventDir));
		ProductDefsContainer pdc = new ProductDefsContainer();
		xpgMiscUtilities.emxplgProcessStructure(ctx, part.getObjectId(), pdc, true, CfgConfigManager.getInstance(), sEventDir);
		xpgMiscUtilities.emxplgWritePDCToXMLFile(pdc, args);
		return args;
	}

	/** Runs the import job on those event arguments (the source object is not in this store); true on failure. */
	boolean importEvent(HashMap<String, Object> args) throws Exception {
		// This changes the caller's map, and a second call finds the key already gone, so the same
		// arguments can be imported again.
		args.remove("SourceObjectsIdentifiers");
		return xpgMiscUtilities.emxplgProcessEvent(ctx, xpgMiscUtilities.emxplgPreProcessEvent(ctx, args));
	}

	/** The arguments of an exchange event whose files lie under root/ev1. */
	static HashMap<String, Object> eventArgs(Path root, String sPhysicalId) {
		HashMap<String, Object> args = new HashMap<>();
		args.put("EventId", "ev1");
		args.put("RootShadowDir", root.toString());
		args.put("EventShadowDir", "/shadow/ev1");
		args.put("DataFileName", "data.xml");
		args.put("AttachmentsFileName", "attachments.xml");
		args.put("SourceSiteId", "site1");
		args.put("TargetSiteIds", "site2");
		args.put("SourceObjectsIdentifiers", "Part/" + sPhysicalId);
		return args;
	}
}
