package com.gssl.products.gateway.core.config.pdm;

import com.ds.enovia.XPG.AdaptorInfra.Util.LoggerUtil;
import com.gssl.products.gateway.core.config.CfgAttribute;
import com.gssl.products.gateway.core.config.CfgObject;
import com.gssl.products.gateway.core.util.DataType;
import com.gssl.products.gateway.core.util.rw.ParserException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the gateway configuration, pdm-cust-config.xml, from the class path (the thread's context
 * class loader first) and adds it to {@link CfgConfigManager#getInstance()}. Its format:
 * 
 * <pre>
 * &lt;pdm-cust-config&gt;
 *   &lt;object localType="type_Part" localCustomType="type_Part"&gt;   (localCustomType defaults to localType)
 *     &lt;attribute localName="revision" keyName="revision" dataType="string" default="..."/&gt;
 *     ...                  (keyName only on key attributes; dataType string|integer|float|boolean|date,
 *                           default string; any other XML attribute, e.g. search_Criteria="true" or
 *                           isPartToEBOMVariable="true", is an optional attribute)
 *   &lt;/object&gt;
 *   &lt;file ootbType="File" localCustomType="File"&gt;
 *     &lt;extension name="pdf" export="true" import="true"/&gt;
 *   &lt;/file&gt;
 *   &lt;lifecycle policy="policy_ECPart"&gt;
 *     &lt;state remote="Review" local="Review"/&gt;
 *   &lt;/lifecycle&gt;
 * &lt;/pdm-cust-config&gt;
 * </pre>
 */
public class xpgPDMCustConfigParser {

	/** Name of the configuration resource on the class path. */
	public static final String CONFIG_FILE = "pdm-cust-config.xml";

	private static Logger _logger = LoggerUtil.getEBOMLogger();

	/**
	 * These XML attributes of an attribute element are its fields. Every other XML attribute
	 * becomes an option.
	 */
	private static final Set<String> ATTRIBUTE_FIELDS = Set.of("localName", "keyName", "dataType", "default");

	private final List<CfgObject> _objects = new ArrayList<>();

	/**
	 * Maps policy to (remote state to local state). The linked maps keep file order.
	 */
	private final Map<String, Map<String, String>> _lifecycles = new LinkedHashMap<>();

	/**
	 * Reads the configuration resource, replacing what an earlier call read.
	 * 
	 * @return this parser, to merge what it read
	 * @throws ParserException when the resource is missing or malformed
	 */
	public xpgPDMCustConfigParser parse() throws ParserException {
		// Cleared so that a second parse replaces the earlier result rather than adding to it.
		_objects.clear();
		_lifecycles.clear();
		// The context class loader is used only if it actually has the resource. Otherwise, or
		// when there is none, this class's loader is used.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null || loader.getResource(CONFIG_FILE) == null)
			loader = xpgPDMCustConfigParser.class.getClassLoader();
		try (InputStream in = loader.getResourceAsStream(CONFIG_FILE)) {
			if (in == null)
				throw new ParserException(CONFIG_FILE + " is not on the class path");
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// A document with a DOCTYPE is refused outright, so no DTD or external entity is ever
			// read.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Warnings and recoverable errors are dropped instead of printed, while fatal errors
			// still throw.
			builder.setErrorHandler(new DefaultHandler());
			Element root = builder.parse(in).getDocumentElement();
			if (!root.getTagName().equals("pdm-cust-config"))
				throw new ParserException(CONFIG_FILE + ": unexpected root <" + root.getTagName() + ">");
			for (Element e : children(root)) {
				switch (e.getTagName()) {
					case "object" -> _objects.add(readObject(e,
							new CfgObject(required(e, "localType"), optional(e, "localCustomType"))));
					case "file" -> _objects.add(readFile(e));
					case "lifecycle" -> readLifecycle(e);
					default -> throw new ParserException(CONFIG_FILE + ": unexpected element <" + e.getTagName() + ">");
				}
			}
		} catch (ParserException e) {
			// Our own errors pass through unchanged. Anything else (I/O, SAX, parser setup) is
			// wrapped below with its cause.
			throw e;
		} catch (Exception e) {
			throw new ParserException("Cannot read " + CONFIG_FILE + ": " + e, e);
		}
		_logger.debug("Read {} configured objects and {} lifecycle maps from {}", _objects.size(), _lifecycles.size(), CONFIG_FILE);
		return this;
	}

	/**
	 * Adds what {@link #parse()} read to {@link CfgConfigManager#getInstance()}.
	 */
	public void mergeCfgObjects() {
		CfgConfigManager.getInstance().merge(_objects, _lifecycles);
		_logger.debug("Merged {} into the gateway configuration", CONFIG_FILE);
	}

	/**
	 * Reads the attribute elements of an object or file element into the object; child elements
	 * named in others are left to the caller.
	 */
	private static CfgObject readObject(Element e, CfgObject object, String... others) throws ParserException {
		// Only attribute elements are allowed, plus any tags named in others, such as the
		// extensions of a file element.
		for (Element a : children(e)) {
			if (List.of(others).contains(a.getTagName()))
				continue;
			if (!a.getTagName().equals("attribute"))
				throw new ParserException(CONFIG_FILE + ": unexpected element <" + a.getTagName() + "> in <" + e.getTagName() + ">");
			Map<String, String> options = new LinkedHashMap<>();
			NamedNodeMap xmlAttributes = a.getAttributes();
			for (int i = 0; i < xmlAttributes.getLength(); i++) {
				Node n = xmlAttributes.item(i);
				// Every non-field XML attribute becomes an option, e.g. search_Criteria="true".
				if (!ATTRIBUTE_FIELDS.contains(n.getNodeName()))
					options.put(n.getNodeName(), n.getNodeValue());
			}
			DataType dataType;
			try {
				// An absent dataType passes null. An unknown name becomes a ParserException.
				dataType = DataType.forName(optional(a, "dataType"));
			} catch (IllegalArgumentException ex) {
				throw new ParserException(CONFIG_FILE + ": " + ex.getMessage(), ex);
			}
			// localName is required. keyName and default are null when absent.
			object.addAttribute(new CfgAttribute(required(a, "localName"), optional(a, "keyName"), dataType, optional(a, "default"), options));
		}
		return object;
	}

	/**
	 * Reads a file element: its attributes and its extensions with their export and import flags.
	 */
	private static CfgFile readFile(Element e) throws ParserException {
		CfgFile file = new CfgFile(required(e, "ootbType"), optional(e, "localCustomType"));
		// Two passes over the children: attributes first, then the extensions the first pass
		// skipped.
		readObject(e, file, "extension");
		for (Element x : children(e))
			if (x.getTagName().equals("extension"))
				file.addFileExtension(new CfgFileExtension(required(x, "name"), flag(x, "export"), flag(x, "import")));
		return file;
	}

	/**
	 * Reads a lifecycle element: remote state to local state for one policy symbolic name.
	 */
	private void readLifecycle(Element e) throws ParserException {
		// A policy named in several lifecycle elements gets one merged map. A remote state given
		// twice keeps the later local state.
		Map<String, String> states = _lifecycles.computeIfAbsent(required(e, "policy"), p -> new LinkedHashMap<>());
		for (Element s : children(e)) {
			if (!s.getTagName().equals("state"))
				throw new ParserException(CONFIG_FILE + ": unexpected element <" + s.getTagName() + "> in <lifecycle>");
			states.put(required(s, "remote"), required(s, "local"));
		}
	}

	/**
	 * Required, and exactly "true" or "false" in lower case. "TRUE" is rejected.
	 */
	private static boolean flag(Element e, String name) throws ParserException {
		String value = required(e, name);
		if (!value.equals("true") && !value.equals("false"))
			throw new ParserException(CONFIG_FILE + ": " + name + " of <" + e.getTagName() + "> must be true or false");
		return value.equals("true");
	}

	private static List<Element> children(Element e) {
		List<Element> list = new ArrayList<>();
		// Only element nodes count. Text, whitespace and comments are skipped.
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element c)
				list.add(c);
		return list;
	}

	private static String required(Element e, String name) throws ParserException {
		// A blank value counts as missing.
		if (!e.hasAttribute(name) || e.getAttribute(name).isBlank())
			throw new ParserException(CONFIG_FILE + ": <" + e.getTagName() + "> without " + name);
		return e.getAttribute(name);
	}

	private static String optional(Element e, String name) {
		// hasAttribute is needed because getAttribute returns "" for an absent attribute. A
		// present but empty value stays "".
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}
}
