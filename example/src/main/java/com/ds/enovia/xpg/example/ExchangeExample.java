/*
 * Runs one fixed sequence in main. createObject makes each object and sets its owner. eventArgs
 * gives the argument map that emxplgPreProcessEvent turns into the event folder, file paths and
 * root object id. The export calls fill a ProductDefsContainer and write it, and print reads back
 * what the store holds. Both events use the same folder and event id, so the import finds the
 * files the export wrote, and the store must be reset before the receiving side is built.
 */
package com.ds.enovia.xpg.example;

import com.ds.enovia.xpg.utils.xpgMiscUtilities;
import com.gssl.products.gateway.core.cmo.pdm.ProductDefsContainer;
import com.gssl.products.gateway.core.config.pdm.CfgConfigManager;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.DomainRelationship;
import com.matrixone.apps.domain.util.MapList;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.db.FileList;
import matrix.db.MemoryStore;
import matrix.util.StringList;

/**
 * Does the host server's part of an exchange on the stand-in in stubs/: puts a small assembly in
 * the store, exports it into the folder named on the command line, empties the store as the
 * receiving site, imports the files again and prints what the import made.
 */
public final class ExchangeExample {

	public static void main(String[] args) throws Exception {
		// Without an argument the folder is xpg-example under the working directory; it is made
		// absolute because it becomes RootShadowDir of both events.
		Path folder = Path.of(args.length > 0 ? args[0] : "xpg-example").toAbsolutePath();
		Context ctx = new Context("creator");

		// Sending site: an owner, a root part with one EBOM child and a Part Specification with a file.
		createObject(ctx, "Person", "alice", "-", "Person", null);
		DomainObject rootPart = createObject(ctx, "Part", "BRACKET-ASSY", "A", "EC Part", "alice");
		DomainObject childPart = createObject(ctx, "Part", "BOLT-M6", "A", "EC Part", "alice");
		// The link runs from the root to the child, so the root is the assembly; its Quantity and
		// Reference Designator are what print shows again after the import.
		DomainRelationship ebom = DomainRelationship.connect(ctx, rootPart, "EBOM", childPart);
		ebom.setAttributeValue(ctx, "Quantity", "4");
		ebom.setAttributeValue(ctx, "Reference Designator", "B1-B4");
		DomainObject spec = createObject(ctx, "CAD Model", "BRACKET-MODEL", "1", "Part Specification", "alice");
		DomainRelationship.connect(ctx, rootPart, "Part Specification", spec);
		// The geometry file lives on disk only in this temporary folder; checkinFile takes
		// bracket.CATPart from it into the STORE store under format generic, and the structure
		// step later extracts it into the event folder.
		Path work = Files.createTempDirectory("xpg-example");
		Files.writeString(work.resolve("bracket.CATPart"), "bracket geometry");
		spec.checkinFile(ctx, false, true, "", "generic", "STORE", "bracket.CATPart", work.toString());

		// Export event.
		HashMap event = xpgMiscUtilities.emxplgPreProcessEvent(ctx, eventArgs(folder, "Part/" + rootPart.getInfo(ctx, "physicalid")));
		// The pre-process step only reports EventDirPATH, so the folder is made here before the
		// structure step extracts document files into it.
		Files.createDirectories(Path.of(event.get("EventDirPATH").toString()));
		// The check result is printed but not acted on, so the export goes on even when the part
		// is refused.
		HashMap check = xpgMiscUtilities.checkBeforeSendingXPDMRequest(ctx, (String) event.get("ObjectID"));
		System.out.println("Export check: " + check.get("resultCheckCode"));
		ProductDefsContainer pdc = new ProductDefsContainer();
		// Fills pdc with the root part, its EBOM child and its documents, using the configuration
		// held by the shared CfgConfigManager.
		xpgMiscUtilities.emxplgProcessStructure(ctx, (String) event.get("ObjectID"), pdc, true, CfgConfigManager.getInstance(),
				event.get("EventDirPATH").toString());
		xpgMiscUtilities.emxplgWritePDCToXMLFile(pdc, event);
		System.out.println("Written: " + event.get("DataFilePath") + ", " + event.get("AttachmentsFilePath"));

		// Receiving site: an empty store with the owner only, then the import event.
		MemoryStore.reset();
		// Along with the store reset just above, arPersName in xpgMiscUtilities is cleared, so
		// nothing kept from the sending run carries into the import.
		xpgMiscUtilities.arPersName.clear();
		createObject(ctx, "Person", "alice", "-", "Person", null);
		// Unlike the export, no source objects are named; folder and event id match the export, so
		// the same data and attachments files are read.
		HashMap importEvent = xpgMiscUtilities.emxplgPreProcessEvent(ctx, eventArgs(folder, ""));
		boolean bFailure = xpgMiscUtilities.emxplgProcessEvent(ctx, importEvent);
		System.out.println("Import failed: " + bFailure);
		print(ctx);
	}

	/**
	 * The person itself is made with a null owner, so setOwner runs only for the parts and the
	 * document.
	 */
	private static DomainObject createObject(Context ctx, String sType, String sName, String sRev, String sPolicy, String sOwner)
			throws Exception {
		DomainObject obj = new DomainObject();
		obj.createObject(ctx, sType, sName, sRev, sPolicy, null);
		if (sOwner != null)
			obj.setOwner(ctx, sOwner);
		return obj;
	}

	/**
	 * Both events get the same map apart from SourceObjectsIdentifiers; EventShadowDir starts with
	 * the path separator, for example /shadow/event-1 on Unix.
	 */
	private static HashMap<String, Object> eventArgs(Path folder, String sSourceObjects) {
		HashMap<String, Object> args = new HashMap<>();
		args.put("EventId", "event-1");
		args.put("RootShadowDir", folder.toString());
		args.put("EventShadowDir", File.separator + "shadow" + File.separator + "event-1");
		args.put("DataFileName", "data.xml");
		args.put("AttachmentsFileName", "attachments.xml");
		args.put("SourceSiteId", "site-1");
		args.put("TargetSiteIds", "site-2");
		args.put("SourceObjectsIdentifiers", sSourceObjects);
		return args;
	}

	/** Prints the parts with their EBOM links, and the documents with their links and files. */
	private static void print(Context ctx) throws Exception {
		StringList selects = new StringList();
		for (String s : new String[] { "id", "type", "name", "revision", "policy", "current", "owner", "attribute[UniqueID]" })
			selects.add(s);
		StringList relSelects = new StringList();
		for (String s : new String[] { "name[connection]", "attribute[Quantity]", "attribute[Reference Designator]", "attribute[UniqueInstanceID]" })
			relSelects.add(s);
		// Two passes: parts first, then objects matched by the DOCUMENTS type pattern, each
		// printed with its outgoing links and checked-in files.
		for (String sKind : new String[] { "Part", "DOCUMENTS" }) {
			MapList objects = DomainObject.findObjects(ctx, sKind, "*", "*", "*", "*", "", true, selects);
			for (Iterator it = objects.iterator(); it.hasNext();) {
				Map obj = (Map) it.next();
				System.out.println(obj.get("type") + " " + obj.get("name") + " " + obj.get("revision") + " policy=" + obj.get("policy")
						+ " state=" + obj.get("current") + " owner=" + obj.get("owner") + " UniqueID=" + obj.get("attribute[UniqueID]"));
				DomainObject domObj = new DomainObject((String) obj.get("id"));
				// getTo false and getFrom true with level 1 lists only the objects this one points
				// to directly, such as the EBOM child and the Part Specification of the root part.
				MapList links = domObj.getRelatedObjects(ctx, "*", "*", selects, relSelects, false, true, (short) 1, "", "", 0);
				for (Iterator itLink = links.iterator(); itLink.hasNext();) {
					Map link = (Map) itLink.next();
					System.out.println("  " + link.get("name[connection]") + " -> " + link.get("type") + " " + link.get("name") + " "
							+ link.get("revision") + linkAttributes(link));
				}
				FileList files = domObj.getFiles(ctx);
				for (Iterator itFile = files.iterator(); itFile.hasNext();)
					System.out.println("  file " + ((matrix.db.File) itFile.next()).getName());
			}
		}
	}

	/**
	 * Appends only attributes that are set and non-empty, so a Part Specification link prints none
	 * while the EBOM link prints Quantity=4 Reference Designator=B1-B4 plus any UniqueInstanceID.
	 */
	private static String linkAttributes(Map link) {
		StringBuilder sb = new StringBuilder();
		for (String s : new String[] { "Quantity", "Reference Designator", "UniqueInstanceID" })
			if (link.get("attribute[" + s + "]") != null && !"".equals(link.get("attribute[" + s + "]")))
				sb.append(" ").append(s).append("=").append(link.get("attribute[" + s + "]"));
		return sb.toString();
	}
}
