/* Replacement for the gateway core's XML reader and writer of the neutral model (own simple format). */
package com.gssl.products.gateway.core.cmo.pdm.rw;

import com.gssl.products.gateway.core.cmo.BaseObject;
import com.gssl.products.gateway.core.cmo.pdm.*;
import com.gssl.products.gateway.core.util.*;
import com.gssl.products.gateway.core.util.rw.ParserException;
import com.gssl.products.gateway.core.util.rw.WriterException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Writes a {@link ProductDefsContainer} to a data file and an attachments file, and reads a data file
 * back. The data file holds the whole container ("?" marks an optional XML attribute):
 * <pre>
 * bomContainer
 *  gateway*                                         the container's gateway attributes
 *  file ref id? type location? transferMode? access? toBeTransferred toBeDeleted  + BASE
 *  dataset ref id? type + BASE, docFile type file? + BASE
 *  productDef|item ref id? type + BASE
 *   revision id? + BASE
 *    structure view?, assembly type child? + BASE, effectivity (date from? to?)*, variant?
 *    partDoc type dataset? + BASE
 * BASE: key key name? type? nil?, attr name? type? nil?, gateway name? type? nil?  (text: the value)
 * </pre>
 * "ref" names an object ("p0", "i3", "d1", "f2") that "child", "dataset" and "file" refer to; "type"
 * of a value is its data type's short name (none: null value; nil="true": null text); dates are
 * written as yyyy-MM-dd'T'HH:mm:ss.SSS. The attachments file lists the files:
 * {@code attachments/file id? name? location? transferMode? access? toBeTransferred toBeDeleted}.
 */
public class ObjectModelXMLReadWriteFactory {
	private static final String DATE = "yyyy-MM-dd'T'HH:mm:ss.SSS";
	private static final List<String> BASE = List.of("key", "attr", "gateway");

	/**
	 * Writes the container, creating parent directories as needed.
	 * 
	 * @param pdc the container
	 * @param dataPath the data file
	 * @param attachmentsPath the attachments file
	 * @throws WriterException when a file cannot be written or an object refers to one outside the
	 *             container
	 */
	public void writeBOMContainer(ProductDefsContainer pdc, String dataPath, String attachmentsPath)
			throws WriterException {
		if (pdc == null || dataPath == null || attachmentsPath == null)
			throw new WriterException("No container, data path or attachments path to write");
		try {
			Map<Object, String> refs = new IdentityHashMap<>();
			for (int i = 0; i < pdc.numFiles(); i++)
				refs.put(pdc.getFileAt(i), "f" + i);
			for (int i = 0; i < pdc.numDatasets(); i++)
				refs.put(pdc.getDatasetAt(i), "d" + i);
			for (int i = 0; i < pdc.numProductDefs(); i++)
				refs.put(pdc.getProductDefAt(i), "p" + i);
			for (int i = 0; i < pdc.numItems(); i++)
				refs.put(pdc.getItemAt(i), "i" + i);
			DocumentBuilder builder = builder();
			Document doc = builder.newDocument();
			Element root = add(doc, "bomContainer");
			Document att = builder.newDocument();
			Element attRoot = add(att, "attachments");
			for (int i = 0; i < pdc.numGatewayAttributes(); i++)
				attribute(root, "gateway", null, pdc.getGatewayAttributeAt(i));
			for (int i = 0; i < pdc.numFiles(); i++) {
				File f = pdc.getFileAt(i);
				fileFields(object(root, "file", f, refs), f);
				Element a = add(attRoot, "file");
				setOpt(a, "id", f.getId());
				Attribute name = f.getKeyAttribute("name");
				setOpt(a, "name", name == null || name.getValue() == null ? null : name.getValue().getValue());
				fileFields(a, f);
			}
			for (int i = 0; i < pdc.numDatasets(); i++) {
				Dataset d = pdc.getDatasetAt(i);
				Element e = object(root, "dataset", d, refs);
				for (int j = 0; j < d.numDocFileRelations(); j++) {
					DocFileRelation r = d.getDocFileRelation(j);
					setOpt(object(e, "docFile", r, refs), "file", ref(refs, r.getFile()));
				}
			}
			for (int i = 0; i < pdc.numProductDefs(); i++)
				writeItem(root, "productDef", pdc.getProductDefAt(i), refs);
			for (int i = 0; i < pdc.numItems(); i++)
				writeItem(root, "item", pdc.getItemAt(i), refs);
			save(doc, dataPath);
			save(att, attachmentsPath);
		} catch (WriterException e) {
			throw e;
		} catch (Exception e) {
			throw new WriterException("Cannot write " + dataPath + " and " + attachmentsPath + ": " + e, e);
		}
	}

	/**
	 * Reads a data file into a new container; each object takes its configuration from the current
	 * configuration again.
	 * 
	 * @param dataPath the data file
	 * @param sourceSiteId the sending site, kept as the container's source site id
	 * @return the container
	 * @throws ParserException when the file is missing or malformed
	 */
	public ProductDefsContainer readBOMContainer(String dataPath, String sourceSiteId) throws ParserException {
		if (dataPath == null || !new java.io.File(dataPath).isFile())
			throw new ParserException("Data file not found: " + dataPath);
		try {
			Element root = builder().parse(new java.io.File(dataPath)).getDocumentElement();
			if (!root.getTagName().equals("bomContainer"))
				throw new ParserException("Not a BOM container: <" + root.getTagName() + ">");
			ProductDefsContainer pdc = new ProductDefsContainer();
			pdc.setSourceSiteId(sourceSiteId);
			Map<String, Object> refs = new HashMap<>();
			for (Element e : children(root)) {
				BaseObject o;
				switch (e.getTagName()) {
					case "gateway" -> {
						pdc.addGatewayAttribute(attribute(e));
						continue;
					}
					case "file" -> {
						File f = pdc.addFile(req(e, "type"), opt(e, "id"));
						f.setFileLocation(opt(e, "location"));
						f.setTransferMode(opt(e, "transferMode") == null ? null : TransferMode.valueOf(opt(e, "transferMode")));
						f.setAccessPermission(opt(e, "access") == null ? null : AccessPermission.valueOf(opt(e, "access")));
						f.setToBeTransferred(Boolean.parseBoolean(e.getAttribute("toBeTransferred")));
						f.setToBeDeleted(Boolean.parseBoolean(e.getAttribute("toBeDeleted")));
						o = f;
					}
					case "dataset" -> o = pdc.addDataset(req(e, "type"), opt(e, "id"));
					case "productDef" -> o = pdc.addProductDef(req(e, "type"), opt(e, "id"));
					case "item" -> o = pdc.addItem(req(e, "type"), opt(e, "id"));
					default -> throw new ParserException("Unexpected element <" + e.getTagName() + ">");
				}
				base(e, o, 0, o instanceof Dataset ? "docFile" : o instanceof Item ? "revision" : "");
				if (refs.put(req(e, "ref"), o) != null)
					throw new ParserException("Duplicate ref " + e.getAttribute("ref"));
			}
			for (Element e : children(root)) {
				Object o = refs.get(e.getAttribute("ref"));
				if (o instanceof Dataset d)
					for (Element r : children(e, "docFile")) {
						DocFileRelation rel = d.addDocFileRelation(req(r, "type"));
						base(r, rel, 0);
						rel.setFile(target(refs, r, "file", File.class));
					}
				else if (o instanceof Item it)
					for (Element re : children(e, "revision"))
						readRevision(re, it.addItemRevision(opt(re, "id"), null), refs);
			}
			return pdc;
		} catch (ParserException e) {
			throw e;
		} catch (Exception e) {
			throw new ParserException("Cannot read " + dataPath + ": " + e, e);
		}
	}

	private static void writeItem(Element parent, String tag, Item item, Map<Object, String> refs) throws WriterException {
		Element e = object(parent, tag, item, refs);
		for (int i = 0; i < item.numItemRevisions(); i++) {
			ItemRevision r = item.getItemRevisionByRevIndex(i);
			Element re = add(e, "revision");
			setOpt(re, "id", r.getId());
			base(re, r);
			for (int j = 0; j < r.numProductStructures(); j++) {
				ProductStructure s = r.getProductStructureAt(j);
				Element se = add(re, "structure");
				setOpt(se, "view", s.getViewName());
				for (int k = 0; k < s.numAssemblyRelations(); k++) {
					AssemblyRelation a = s.getAssemblyRelation(k);
					Element ae = object(se, "assembly", a, refs);
					setOpt(ae, "child", ref(refs, a.getChildItem()));
					for (int m = 0; m < a.numStructureEffectivities(); m++) {
						StructureEffectivity se2 = a.getStructureEffectivityAt(m);
						Element ee = add(ae, "effectivity");
						for (int n = 0; n < se2.numDateEffectivities(); n++) {
							DateEffectivity d = se2.getDateEffectivity(n);
							Element de = add(ee, "date");
							if (d.getFromDate() != null)
								de.setAttribute("from", d.getFromDate().getDate(DATE));
							if (d.getToDate() != null)
								de.setAttribute("to", d.getToDate().getDate(DATE));
						}
					}
					if (a.getVariantCondition() != null)
						add(ae, "variant").setTextContent(a.getVariantCondition());
				}
			}
			for (int j = 0; j < r.numPartDocRelations(); j++) {
				PartDocRelation p = r.getPartDocRelation(j);
				setOpt(object(re, "partDoc", p, refs), "dataset", ref(refs, p.getDataset()));
			}
		}
	}

	private static void readRevision(Element re, ItemRevision rev, Map<String, Object> refs) throws ParserException {
		base(re, rev, 0, "structure", "partDoc");
		for (Element se : children(re, "structure")) {
			check(se, List.of("assembly"));
			ProductStructure ps = rev.addProductStructure(opt(se, "view"));
			for (Element ae : children(se, "assembly")) {
				AssemblyRelation a = ps.addAssemblyRelation(req(ae, "type"), target(refs, ae, "child", Item.class));
				base(ae, a, 0, "effectivity", "variant");
				for (Element ee : children(ae, "effectivity")) {
					check(ee, List.of("date"));
					StructureEffectivity s = a.addStructureEffectivity();
					for (Element de : children(ee, "date"))
						s.addDateEffectivity(date(de, "from"), date(de, "to"));
				}
				for (Element ve : children(ae, "variant"))
					a.setVariantCondition(ve.getTextContent());
			}
		}
		for (Element pe : children(re, "partDoc")) {
			PartDocRelation p = rev.addPartDocRelation(req(pe, "type"));
			base(pe, p, 1);
			p.setDataset(target(refs, pe, "dataset", Dataset.class));
		}
	}

	private static Element object(Element parent, String tag, BaseObject o, Map<Object, String> refs) {
		Element e = add(parent, tag);
		setOpt(e, "ref", refs.get(o));
		setOpt(e, "id", o.getId());
		setOpt(e, "type", o.getObjectType());
		base(e, o);
		return e;
	}

	private static void base(Element e, BaseObject o) {
		for (int i = 0; i < o.numKeyAttributes(); i++)
			attribute(e, "key", o.getKeyName(i), o.getKeyAttribute(i));
		for (int i = 0; i < o.numNonKeyAttrs(); i++)
			attribute(e, "attr", null, o.getNonKeyAttr(i));
		for (int i = 0; i < o.numGatewayAttributes(); i++)
			attribute(e, "gateway", null, o.getGatewayAttributeAt(i));
	}

	private static void attribute(Element parent, String tag, String keyName, Attribute a) {
		Element e = add(parent, tag);
		setOpt(e, "key", keyName);
		setOpt(e, "name", a.getName());
		Value v = a.getValue();
		if (v != null) {
			e.setAttribute("type", v.getDataType().getName());
			if (v.getValue() == null)
				e.setAttribute("nil", "true");
			else
				e.setTextContent(v.getValue());
		}
	}

	private static void fileFields(Element e, File f) {
		setOpt(e, "location", f.getFileLocation());
		setOpt(e, "transferMode", f.getTransferMode() == null ? null : f.getTransferMode().name());
		setOpt(e, "access", f.getAccessPermission() == null ? null : f.getAccessPermission().name());
		e.setAttribute("toBeTransferred", String.valueOf(f.isToBeTransferred()));
		e.setAttribute("toBeDeleted", String.valueOf(f.isToBeDeleted()));
	}

	private static String ref(Map<Object, String> refs, Object o) throws WriterException {
		if (o == null)
			return null;
		String r = refs.get(o);
		if (r == null)
			throw new WriterException("A " + o.getClass().getSimpleName() + " referred to is not in the container");
		return r;
	}

	/** Reads attributes; the first "preset" non-key ones already on o take the read values. */
	private static void base(Element e, BaseObject o, int preset, String... others) throws ParserException {
		List<String> allowed = new ArrayList<>(BASE);
		allowed.addAll(Arrays.asList(others));
		check(e, allowed);
		int n = 0;
		for (Element c : children(e)) {
			switch (c.getTagName()) {
				case "key" -> o.addKeyAttribute(req(c, "key"), attribute(c));
				case "gateway" -> o.addGatewayAttribute(attribute(c));
				case "attr" -> {
					Attribute a = attribute(c);
					if (n < preset) {
						Attribute old = o.getNonKeyAttr(n);
						if (!Objects.equals(old.getName(), a.getName()) || a.getValue() == null
								|| old.getValue().getDataType() != a.getValue().getDataType())
							throw new ParserException("Unexpected attribute " + a.getName() + " in <" + e.getTagName() + ">");
						old.getValue().setStrValue(a.getValue().getValue());
					} else
						o.addNonKeyAttribute(a);
					n++;
				}
				default -> { }
			}
		}
		if (n < preset)
			throw new ParserException("Missing attributes in <" + e.getTagName() + ">");
	}

	private static Attribute attribute(Element e) throws ParserException {
		String type = opt(e, "type");
		try {
			return new Attribute(opt(e, "name"), type == null ? null
					: new Value("true".equals(e.getAttribute("nil")) ? null : e.getTextContent(), DataType.forName(type)));
		} catch (IllegalArgumentException ex) {
			throw new ParserException("Bad value of attribute " + e.getAttribute("name") + ": " + ex.getMessage(), ex);
		}
	}

	private static DateTime date(Element e, String name) {
		String s = opt(e, name);
		if (s == null)
			return null;
		DateTime t = new DateTime();
		if (!s.isEmpty())
			t.setDate(s, DATE);
		return t;
	}

	private static <T> T target(Map<String, Object> refs, Element e, String name, Class<T> type) throws ParserException {
		String r = opt(e, name);
		if (r == null)
			return null;
		if (!type.isInstance(refs.get(r)))
			throw new ParserException("Unknown " + name + " reference \"" + r + "\"");
		return type.cast(refs.get(r));
	}

	private static void check(Element e, List<String> allowed) throws ParserException {
		for (Element c : children(e))
			if (!allowed.contains(c.getTagName()))
				throw new ParserException("Unexpected element <" + c.getTagName() + "> in <" + e.getTagName() + ">");
	}

	private static List<Element> children(Element e, String... tags) {
		List<Element> list = new ArrayList<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element c && (tags.length == 0 || Arrays.asList(tags).contains(c.getTagName())))
				list.add(c);
		return list;
	}

	private static String req(Element e, String name) throws ParserException {
		if (!e.hasAttribute(name))
			throw new ParserException("<" + e.getTagName() + "> without " + name);
		return e.getAttribute(name);
	}

	private static String opt(Element e, String name) { return e.hasAttribute(name) ? e.getAttribute(name) : null; }

	private static void setOpt(Element e, String name, String value) {
		if (value != null)
			e.setAttribute(name, value);
	}

	private static Element add(Node parent, String tag) {
		Document d = parent instanceof Document doc ? doc : parent.getOwnerDocument();
		Element e = d.createElement(tag);
		parent.appendChild(e);
		return e;
	}

	private static DocumentBuilder builder() throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		f.setExpandEntityReferences(false);
		DocumentBuilder b = f.newDocumentBuilder();
		b.setErrorHandler(new DefaultHandler());
		return b;
	}

	private static void save(Document doc, String path) throws Exception {
		Path p = Path.of(path).toAbsolutePath();
		Files.createDirectories(p.getParent());
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "1");
		t.transform(new DOMSource(doc), new StreamResult(p.toFile()));
	}
}
