/*
 * Collects the fixed names, keys, return codes and file-type lists used by the EBOM mirroring code
 * as static fields of one class. Most fields are string literals. The others either resolve
 * symbolic schema names through PropertyUtil.getSchemaProperty when the class is first
 * initialized, or build attribute[...] select expressions from those resolved names. Three
 * StringLists and one array are filled once during class initialization and are then shared,
 * mutable state for every caller in the JVM. Static fields initialize from top to bottom, so a
 * derived field must stay below the field it reads.
 */
package com.ds.enovia.xpg.utils;

import com.matrixone.apps.domain.util.PropertyUtil;

import java.io.File;

import matrix.util.StringList;

/**
 * Fields set from a string or int literal are compile-time constants, and their values are copied
 * into the classes that read them at compile time, so a changed value takes effect only after
 * those callers are recompiled. Fields set by method calls, or from File.separator or resolved
 * names, are read at run time instead.
 */
public class xpgBOMConstants{

	/**
	 * Referenced by name in both basicAttributes and slBasics, so changing it alters both select
	 * lists at once.
	 */
	public static final String CURRENT = "current";
	/**
	 * Spells out DEFAULT_TYPE, DEFAULT_NAME and the digit 1 joined by dots ("Part" + "." +
	 * "DummyPart" + ".1"). It is a separate literal, so editing either of those constants does not
	 * update this value.
	 */
	public static final String DEFAULT_UNIQUE_ID = "Part.DummyPart.1";
	public static final String DEFAULT_TYPE = "Part";
	public static final String DEFAULT_OWNER = "creator";
	public static final String DEFAULT_NAME = "DummyPart";
	public static final String DEFAULT_VAULT = "eService Production";

	/**
	 * Differs from EVENT_NAME_FOR_MIRROR_EBOM_XPG only in the case of its first letter, and
	 * String.equals is case-sensitive, so the two never match each other.
	 */
	public static final String EVENT_NAME_FOR_MIRROR_EBOM = "mirrorEBOM";
	/**
	 * Holds the same text as USER_NAME, so the two are interchangeable wherever a key is compared
	 * by value.
	 */
	public static final String EVENT_TRIGGERED_BY_USER = "EventTriggeredByUser";

	public static final String ACTION_KEY = "action";
	public static final String EVENT = "event";
	public static final String EVENT_NAME = "EventName";
	public static final String USER_NAME = "EventTriggeredByUser";
	public static final String ROOT_SHADOW_DIR = "RootShadowDir";
	public static final String SHADOW_DIR = "ShadowDir";
	public static final String EVENT_SHADOW_DIR = "EventShadowDir";
	public static final String EVENT_DIRECTORY_PATH = "EventDirPATH";
	public static final String DATA_FILE_NAME = "DataFileName";
	public static final String DATA_FILE_PATH = "DataFilePath";
	public static final String ATTACHMENT_FILE_NAME = "AttachmentsFileName";
	public static final String ATTACHMENT_FILE_PATH = "AttachmentsFilePath";
	public static final String OBJECT_ID = "ObjectID";
	public static final String OBJECT_ID_LIST = "ObjectIDList";
	public static final String TARGET_SITE_ID = "TargetSiteIds";
	public static final String SOURCE_SITE_ID = "SourceSiteId";
	public static final String EVENT_ID = "EventId";
	public static final String PROJECT_LIST = "ProjectList";
	public static final String PROJECT = "project";
	public static final String KEY_DISPLAY_USER_NOTICE = "DisplayUserNotice";
	public static final String KEY_VALID_STATES_FOR_XPDM_EXCHANGE = "ValidStatesForXPDMExchange";
	public static final String KEY_XPDM_SITE_IDS = "xPDMSiteIDs";
	public static final String KEY_BOM_TYPE = "BOM_Type";
	public static final String KEY_VPLMSYNC = "VPLMSync";

	/**
	 * Declared as a char rather than a String, so it can be compared with charAt results or passed
	 * to indexOf(char). For "EventName=mirrorEBOM", indexOf(cArgsSeperator) returns 9, splitting
	 * the text into "EventName" and "mirrorEBOM".
	 */
	public static final char cArgsSeperator 			= '=';
	/**
	 * The Java literal "\\" is one backslash character of length 1. Unlike File.separator, it does
	 * not change with the platform the JVM runs on.
	 */
	public static final String strSharedDirSeperator	= "\\";

	/*
    * Configuraton Entry Definition
    */
	public static final String  CONFIGURATION_LOADER 		= "xpgConfigLoader";
	public static final String  CONFIG_LOADER_METHOD 		= "getEventHandlerInfo";
	public static final String  EVENT_HANDLER_NAME			= "EventHandlerName";
	public static final String  EVENT_HANDLER_ENTRY_POINT	= "EntryPoint";

	/*
	 * Return Code Definition
	 */
	public static final int 	SUCCESS 					= 0;
	public static final int 	FAILURE 					= -1;
	/**
	 * Paired by name with SUCCESS, as IMPROPER_ARGUMENTS_MESSAGE is with IMPROPER_ARGUMENTS.
	 * FAILURE has no message constant here.
	 */
	public static final String 	SUCCESS_MESSAGE 			= "Action is completed succesfully";

	public static final int 	IMPROPER_ARGUMENTS			= 1;
	public static final String 	IMPROPER_ARGUMENTS_MESSAGE  = "Argument List is empty or null.";

	/**
	 * Built once at class initialization from File.separator, so on Unix-like systems it reads
	 * "/config/event/event-config.xml" and on Windows the same path with backslashes. It begins
	 * with a separator, so appending it to a directory string without a trailing separator gives a
	 * well-formed path.
	 */
	public static final String	EVENTCONFIGFILE =       File.separator + "config" +        File.separator + "event" + File.separator + "event-config.xml";

	/**
	 * Holds ten names in an array that is neither final nor copied, so any code can replace the
	 * array or overwrite an element for every reader in the JVM. It lacks the originated,
	 * organization and project entries that slBasics has, and it lists its names in a different
	 * order.
	 */
	public static String basicAttributes[] = new String[]
	{
			"name",
			"revision",
			"vault",
			"policy",
			"owner",
			"type",
			"description",
			"modified",
			CURRENT,
			"id"                  
	};

	public static final String TYPE_VPLM = "VPLM";
	public static final String TYPE_MATRIX = "MATRIX";

	// NAME ATTRIBUTES FOR BUSINESS OBJECT 
	public static final String ATTRIBUTE_NAME = "attribute_Name";
	/**
	 * Like ATTRIBUTE_NAME above it, this keeps the symbolic "attribute_" text and is not passed
	 * through PropertyUtil, unlike the schema attributes further down.
	 */
	public static final String ATTRIBUTE_REVISION = "attribute_Revision";

	public static final String OWNER_EHGATEWAY ="ehgateway";


	// PDM ENOVIA
	public static final String TYPE =  "type";
	/**
	 * NAME, FILEACTNAME, NAMEKEY, FILE_ATTRIBUTE_NAME and the first entry of basicAttributes all
	 * hold "name". They are separate literals, so changing one leaves the others as they are.
	 */
	public static final String NAME =  "name";
	public static final String ID = "id";
	public static final String REVISION = "revision";
	public static final String OWNER = "owner";
	public static final String FILEACTNAME = "name";
	/**
	 * FILEUIDNAME ("uidfilename") and UIDNAME ("uidname") differ, while FILE_ATTRIBUTE_UIDNAME
	 * repeats the text of UIDNAME.
	 */
	public static final String FILEUIDNAME = "uidfilename";
	public static final String UIDNAME = "uidname";
	public static final String VAULT = "vault";
	public static final String POLICY = "policy";


	public static final String TYPE_PART = "Part";
	public static final String STORE = "Store";

	// SCHEMATA ATTRIBUTE NAME IN ENOVIA 
	public static final String ATTRIBUTE_ORIGINATOR = PropertyUtil.getSchemaProperty("attribute_Originator");
	/**
	 * Each PropertyUtil.getSchemaProperty call maps a symbolic name, such as
	 * attribute_Description, to the name registered in the schema. The call runs once when this
	 * class is first initialized, and the final field then keeps that result for the life of the
	 * JVM.
	 */
	public static final String ATTRIBUTE_DESCRIPTION = PropertyUtil.getSchemaProperty("attribute_Description");
	/**
	 * Holds the resolved relationship name, whereas CMO_RELATIONSHIP_EBOM further down keeps the
	 * unresolved "relationship_EBOM" text, so the two are not interchangeable.
	 */
	public static final String RELATIONSHIP_EBOM = PropertyUtil.getSchemaProperty("relationship_EBOM");
	public static final String ATTRIBUTE_UNIQUEID = PropertyUtil.getSchemaProperty("attribute_UniqueID");
	/**
	 * Built from ATTRIBUTE_UNIQUEID, which is declared above and is therefore already set. If the
	 * two were swapped, the qualified forward reference would read null and yield
	 * "attribute[null]". A resolved name X gives "attribute[X]".
	 */
	public static final String SELECT_ATTRIBUTE_UNIQUEID = "attribute[" +xpgBOMConstants.ATTRIBUTE_UNIQUEID+"]";
	public static final String ATTRIBUTE_UNIQUEINSTANCEID = PropertyUtil.getSchemaProperty("attribute_UniqueInstanceID");
	/**
	 * Follows the same pattern as SELECT_ATTRIBUTE_UNIQUEID and relies on
	 * ATTRIBUTE_UNIQUEINSTANCEID being declared directly above it.
	 */
	public static final String SELECT_ATTRIBUTE_UNIQUEINSTANCEID = "attribute[" +xpgBOMConstants.ATTRIBUTE_UNIQUEINSTANCEID+"]";

	// ATTRIBUTE SYMBOLIC NAME IN ENOVIA
	public static final String SYM_ATTRIBUTE_NAME = "Name";
	/**
	 * SYM_ATTRIBUTE_ORIGINATOR, SYM_ATTRIBUTE_UNIQUEID and SYM_ATTRIBUTE_DESCR hold the same text
	 * that is passed to getSchemaProperty for the matching ATTRIBUTE_ fields, so each keeps the
	 * unresolved symbolic form.
	 */
	public static final String SYM_ATTRIBUTE_ORIGINATOR = "attribute_Originator";
	public static final String SYM_ATTRIBUTE_UNIQUEID = "attribute_UniqueID";
	public static final String SYM_ATTRIBUTE_REVISION = "attribute_Revision";
	public static final String SYM_ATTRIBUTE_DESCR = "attribute_Description";

	/**
	 * KEY_VAULT, KEY_POLICY and KEY_STORE are capitalized, while VAULT and POLICY above are lower
	 * case, so an equals comparison treats them as different keys.
	 */
	public static final String  KEY_VAULT = "Vault";

	public static final String  KEY_POLICY = "Policy";

	/**
	 * KEY_STORE and STORE hold the same text, "Store".
	 */
	public static final String  KEY_STORE = "Store";


	public static final String ATTRIBUTE_MODEL = "ProductClassName";

	public static final String STATEKEY = "lcm";
	public static final String LOCKEY = "loc";
	public static final String NUMBERKEY = "number";
	public static final String NAMEKEY = "name";
	public static final String OWNERKEY = "owner";
	public static final String REVISIONKEY = "revision";

	/**
	 * Holds the same text as CMO_LIFECYCLE_TYPE_PART, just as CMO_LIFECYCLE_TYPE_DOCUMENT equals
	 * CMO_TYPE_DOC. These duplicates are independent literals and must be kept in step by hand.
	 */
	public static final String CMO_TYPE_PART = "type_Part";
	public static final String CMO_TYPE_FILE = "File";
	public static final String CMO_LIFECYCLE_TYPE_DOCUMENT = "type_Document";
	public static final String TYPE_REVISION = "Revision";

	public static final String CMO_TYPE_PART_REVISION = "type_PartRevision";

	public static final String CMO_TYPE_HARDWARE_PRODUCT = "type_HardwareProduct";
	public static final String CMO_RELATIONSHIP_EBOM = "relationship_EBOM";
	public static final String CMO_RELATIONSHIP_REFERENCE_DOC = "relationship_ReferenceDocument";
	public static final String CMO_OOTBTYPE_GLOBAL_CONFIGURATIONS = "GlobalConfigurations";
	public static final String CMO_ATTRIBUTE_LOCAL_PUBLISH_MULTILEVEL_STRUCTURE = "PublishMultilevelStructure";
	public static final String CMO_ATTRIBUTE_LOCAL_PUBLISH_PRODUCT_CONFIGURATIONS_IN_MIRROR = "PublishProductConfigurationsInMirror";

	public static final String ATTRIBUTE_SENT_TO_SITES = PropertyUtil.getSchemaProperty("attribute_SentToSites");
	public static final String ATTRIBUTE_LOC = PropertyUtil.getSchemaProperty("attribute_LOC");
	/**
	 * Declared after ATTRIBUTE_LOC so the concatenation reads the resolved value. The two
	 * effectivity-date selects below follow the same ordering rule.
	 */
	public static final String SELECT_ATTRIBUTE_LOC = "attribute[" +xpgBOMConstants.ATTRIBUTE_LOC+"]";
	public static final String ATTRIBUTE_START_EFFECTIVITY_DATE = PropertyUtil.getSchemaProperty("attribute_StartEffectivityDate");
	public static final String SELECT_ATTRIBUTE_START_EFFECTIVITY_DATE = "attribute[" +xpgBOMConstants.ATTRIBUTE_START_EFFECTIVITY_DATE+"]";
	public static final String ATTRIBUTE_END_EFFECTIVITY_DATE = PropertyUtil.getSchemaProperty("attribute_EndEffectivityDate");
	public static final String SELECT_ATTRIBUTE_END_EFFECTIVITY_DATE = "attribute[" +xpgBOMConstants.ATTRIBUTE_END_EFFECTIVITY_DATE+"]";

	public static final String ATTRIBUTE_BOM = PropertyUtil.getSchemaProperty("attribute_BOM");
	public static final int ARRAY_INDEX_ZERO = 0;

	public static final String CMO_LIFECYCLE_TYPE_PART = "type_Part";
	public static final String CMO_LIFECYCLE_TYPE_EC_PART = "type_ECPart";
	public static final String CMO_LIFECYCLE_TYPE_DEV_PART = "type_DevelopmentPart";
	public static final String LIFECYCLE_STATE_PUBLISHED = "published";
	public static final String LIFECYCLE_STATE_CREATE = "Create";
	public static final String LIFECYCLE_STATE_PRELIMINARY = "Preliminary";
	public static final String LIFECYCLE_STATE_ECO_MANUFACTURING_REVIEW = "Manufacturing Review";
	public static final String FILE_ATTRIBUTE_NAME = "name";
	public static final String FILE_ATTRIBUTE_UIDNAME = "uidname";
	public static final String FILE_ATTRIBUTE_FORMAT = "Format";
	/**
	 * Separates the sixteen numbers in TRANSFORMATION_DEFAULT_VALUE.
	 */
	public static final String TRANSFORMATION_DELIMITOR = ",";
	public static final String CMO_VIEW_ENGINEERING = "Enterprise";

	public static final String TYPE_GBOM = "GBOM";
	public static final String RELATIONSHIP_GBOM_FROM = PropertyUtil.getSchemaProperty("relationship_GBOMFrom");
	public static final String RELATIONSHIP_GBOM_TO = PropertyUtil.getSchemaProperty("relationship_GBOMTo");
	public static final String RELATIONSHIP_PRODUCTS = PropertyUtil.getSchemaProperty("relationship_Products");
	public static final String RELATIONSHIP_AFFECTED_ITEM = PropertyUtil.getSchemaProperty("relationship_AffectedItem");

	public static final String RELATIONSHIP_PRODUCT_LINE_MODELS = "Product Line Models";
	public static final String CMO_RELATIONSHIP_PART_SPECIFICATION = "relationship_PartSpecification";
	public static final String POLICY_ECPART = "EC Part";
	public static final String POLICY_DEVPART = "Development Part";
	public static final String STATE_PRELIMINARY = "Preliminary";
	public static final String STATE_PRODUCT_MANAGEMENT = "Product Management";
	public static final String STATE_DESIGN_ENGINEERING = "Design Engineering";
	public static final String OPTION_STORE_NAME = "STOREName";
	public static final String RELATIONSHIP_PART_SPECIFICATION = "Part Specification";

	public static final String RELATIONSHIP_PRODUCT_CONFIGURATION = "Product Configuration";
	public static final String RELATIONSHIP_FEATURELIST_FROM = "Feature List From";
	public static final String RELATIONSHIP_FEATURELIST_TO = "Feature List To";
	public static final String CMO_TYPE_VIEWABLE = "type_Viewable" ;
	public static final String ATTRIBUTE_ECORELEASE = PropertyUtil.getSchemaProperty("attribute_ECORelease");
	/**
	 * Holds sixteen comma-separated numbers, with 1.000000 in the first, sixth, eleventh and
	 * sixteenth positions and zero elsewhere. Read four at a time, they form a 4x4 identity
	 * matrix.
	 */
	public static final String TRANSFORMATION_DEFAULT_VALUE = "1.000000,0.000000,0.000000,0.000000,0.000000,1.000000,0.000000,0.000000,0.000000,0.000000,1.000000,0.000000,0.000000,0.000000,0.000000,1.000000";
	public static final String POLICY_VERSION = "policy_Version";
	public static final String VERSION = "Version";

	public static final String ACTIVE_VERSION = "Active Version";  
	public static final String LATEST_VERSION = "Latest Version";

	public static final String CMO_ATTRIBUTE_LOCAL_QUANTITY = "attribute_Quantity";
	public static final String CMO_ATTRIBUTE_LOCAL_REFERENCE_DESIGNATOR = "attribute_ReferenceDesignator";


	public static final String CMO_ATTRIBUTE_KEY_QUANTITY = "quantity";
	public static final String CMO_ATTRIBUTE_KEY_INSTUID = "instuid";
	/**
	 * The default quantity is the String "1", not a number, so arithmetic on it needs parsing
	 * first.
	 */
	public static final String CMO_ATTRIBUTE_DEFAULT_QUANTITY = "1";

	/**
	 * Declared as Object rather than String, so it cannot be passed where a String parameter is
	 * required without a cast, although equals still compares its text. GENERIC is declared the
	 * same way.
	 */
	public static final Object OPTION_NAME = "option_name";
	public static final String START_EFFECTIVITY_DATE ="Start Effectivity";
	public static final String END_EFFECTIVITY_DATE ="End Effectivity";
	public static final String PARTEFFECTIVITY = "PartEffectivity";



	public static final String CATEGORY = "Category";
	public static final String SPECIFICATION = "Specification";
	public static final String DOCUMENT = "document";
	public static final String MCAD_ASSEMBLY = "MCAD Assembly";
	public static final String MCAD_COMPONENT = "MCAD Component";
	public static final String VIEWABLE = "Viewable";
	public static final String VIEWABLE_POLICY = "Viewable Policy";
	public static final String POLICY_VIEWABLE = PropertyUtil.getSchemaProperty("policy_ViewablePolicy");

	public static final String QUANTITY_KEY = "quantity";
	public static final String QUANTITY = "Quantity";


	public static final String 		DATASET_FORMAT 			= "datasetFormat";
	public static final String 		PUBLISHEDKEY	        = "published";

	/**
	 * Read as a SimpleDateFormat pattern, MM is the two-digit month, dd the day and yyyy the
	 * four-digit year. Lower-case mm would mean minutes instead.
	 */
	public static final String 		DATE_FORMAT 			= "MM/dd/yyyy";
	public static final String 		CMO_TYPE_FEATURE_LIST 	= "type_FeatureList";
	public static final String 		CMO_TYPE_FEATURE 		= "type_Feature";
	public static final String 		CMO_TYPE_PRODUCT_CONFIGURATION ="type_ProductConfiguration";

	public static final String SAVEDVARIANT			=	"SavedVariant";
	public static final String SOFTWARE_PRODUCT 	=  	"Software Product";
	public static final String HARDWARE_PRODUCT 	=  	"Hardware Product";
	public static final String SERVICE_PRODUCT 		=  	"Service Product";
	public static final String PRODUCTS 			=	"Products";
	public static final String MCADMODEL		 	=	"MCAD Model";
	public static final String CADMODEL 			= 	"CAD Model";
	public static final String DESCRIPTION 			= 	"description";

	public static final String FROMOBJKEY		    = "FromObj";
	public static final String TOOBJKEY		        = "ToObj";
	public static final String LEFTCLASS			= 	"LeftClass";
	public static final String RIGHTCLASS			=	"RightClass";

	/**
	 * Holds the same text as CMO_RELATIONSHIP_PART_SPECIFICATION.
	 */
	public static final String CMO_RELATIONSHIP_PART_SPEC  = "relationship_PartSpecification";
	public static final String CMO_TYPE_ECO = "type_ECO";
	public static final String CMO_TYPE_ECR = "type_ECR";
	public static final String CMO_TYPE_DOC  = "type_Document";
	public static final String ATTRIBUTE_VERSIONUP_REQUEST =  PropertyUtil.getSchemaProperty("attribute_VersionUpRequest");

	public static final String ATTRIBUTE_VERSION_VPLM_PART = "VersionVPLMPart";

	public static final Object GENERIC = "generic";
	/**
	 * Not final, and filled by the static block that follows, which runs once when the class is
	 * initialized. Afterwards it holds thirteen names: the ten in basicAttributes plus originated,
	 * organization and project. Any add or remove by a caller changes the list for every user in
	 * the JVM.
	 */
	public static StringList slBasics = new StringList();

	static {
		slBasics.add("type");
		slBasics.add("name");
		slBasics.add("revision");
		slBasics.add("vault");
		slBasics.add("owner");
		slBasics.add("policy");
		slBasics.add("modified");
		slBasics.add("description");
		slBasics.add(CURRENT);
		slBasics.add("id");
		slBasics.add("originated");
		slBasics.add("organization");
		slBasics.add("project");
	};
	public static final String FILE_TYPE_CGR = "cgr";
	public static final String FILE_TYPE_PLMXML = "plmxml";
	public static final String FILE_TYPE_CATPART = "CATPart";
	public static final String FILE_TYPE_CATPRODUCT = "CATProduct";
	public static final String FILE_TYPE_CATDRAWING = "CATDrawing";
	public static final String FILE_TYPE_PRT = "prt";
	public static final String FILE_TYPE_3DXML = "3dxml";
	public static final String FILE_TYPE_3DXMLCGR = "3dxmlcgr";

	public static final String FILE_TYPE_JT = "jt";

	public static final String FILE_TYPE_STP = "stp";

	public static final String FILE_TYPE_STEP = "step";
	public static final String FILE_TYPE_XLS = "xls";

	public static final String FILE_TYPE_PDF = "pdf";
	public static final String FILE_TYPE_DOC = "doc";  
	public static final String FILE_TYPE_TXT = "txt";
	public static final String FILE_TYPE_HTML = "html";

	/**
	 * Holds eleven extensions: ten from FILE_TYPE_ constants plus a literal "jpg". Entries keep
	 * their exact case, so "CATPart" and "catpart" are different strings. FILE_TYPE_CATDRAWING,
	 * FILE_TYPE_3DXML, FILE_TYPE_3DXMLCGR and FILE_TYPE_HTML appear in neither this list nor
	 * slAsciiFiles.
	 */
	public static StringList slBinaryFiles = new StringList();
	static {
		slBinaryFiles.add(FILE_TYPE_CGR);
		slBinaryFiles.add(FILE_TYPE_CATPART);
		slBinaryFiles.add(FILE_TYPE_CATPRODUCT);
		slBinaryFiles.add(FILE_TYPE_PRT);
		slBinaryFiles.add(FILE_TYPE_JT);
		slBinaryFiles.add(FILE_TYPE_STP);
		slBinaryFiles.add(FILE_TYPE_STEP);
		slBinaryFiles.add(FILE_TYPE_XLS);
		slBinaryFiles.add(FILE_TYPE_PDF);
		slBinaryFiles.add(FILE_TYPE_DOC);  
		slBinaryFiles.add("jpg");	
	};

	/**
	 * Holds five extensions: two from constants (txt and plmxml) and three literals. As written,
	 * no extension appears in both this list and slBinaryFiles.
	 */
	public static StringList slAsciiFiles = new StringList();

	static {
		slAsciiFiles.add(FILE_TYPE_TXT);
		slAsciiFiles.add("xml");
		slAsciiFiles.add("3dmxml");
		slAsciiFiles.add(FILE_TYPE_PLMXML);
		slAsciiFiles.add("log");

	};

	/**
	 * Holds the same text as PUBLISHEDKEY and LIFECYCLE_STATE_PUBLISHED.
	 * CMO_LCM_STATE_KEY_RELEASED beside it is also lower case.
	 */
	public static final String CMO_LCM_STATE_KEY_PUBLISHED = "published";

	public static final String TYPE_VALID_ECO_ORIGIN_VALUE = "ValidECOriginValue";
	public static final String CMO_LCM_STATE_KEY_RELEASED  = "released";

	public static final String POLICY_PART_SPECIFICATION = "Part Specification";
	/**
	 * These are resolved type names, the counterparts of the symbolic CMO_TYPE_VIEWABLE and
	 * CMO_LIFECYCLE_TYPE_DOCUMENT strings above.
	 */
	public static final String TYPE_VIEWABLE = PropertyUtil.getSchemaProperty("type_Viewable");
	public static final String TYPE_DOCUMENT = PropertyUtil.getSchemaProperty("type_Document");
	public static final String TYPE_DOCUMENTS = PropertyUtil.getSchemaProperty("type_DOCUMENTS");


	public static final String FEATURE_STATE_RELEASE ="Release";
	public static final String FEATURE_STATE_REVIEW ="Review";

	public static final String ATTR_M1_PARTTYPE = "M1_PartType";
	public static final String ASSEMBLY = "Assembly";
	public static final String DETAIL = "Detail";
	public static final String ATTR_ISPRIMARY = "isPrimary";
	/**
	 * Lower-case text forms of booleans. Boolean.parseBoolean accepts them, but an equals
	 * comparison against "TRUE" would not match.
	 */
	public static final String TRUE = "true";
	public static final String FALSE = "false";

	public static final String STR_FORMAT = "format";
	public static final String FILENAME = "filename";

	public static final String STATE_PEERREVIEW = "Peer Review";
	/**
	 * STATE_CREATE matches LIFECYCLE_STATE_CREATE, and LIFECYCLE_STATE_REVIEW matches
	 * FEATURE_STATE_REVIEW, but each is its own literal.
	 */
	public static final String STATE_CREATE = "Create";
	public static final String STATE_APPROVED = "Approved";
	public static final String LIFECYCLE_STATE_PLANECO = "Plan ECO";
	public static final String LIFECYCLE_STATE_REVIEW = "Review";

	public static final String POLICY_PRODUCTLINE = "Product Line";
	public static final String POLICY_MODEL = "Model";

	public static final String ATTR_DOMAIN = "domain";

	public static final String ATTRIBUTE_WORKPACKAGE = PropertyUtil.getSchemaProperty("attribute_WorkPackage");

	public static final String CMO_NOTIFY_WARNING = "WARNING:";

	public static final String DEFAULT_VIEWABLE = "_DefaultViewable";

	public static final String CMO_TYPE_PARTMASTER = "type_PartMaster";
	public static final String TYPE_PARTMASTER = "Part Master";

	public static final String ATTRIBUTE_PART_MODE_RANGE_RESOLVED = "Resolved";
	public static final String ENTERPRISE_EFFECTIVITY = "Enterprise Effectivity";
	/**
	 * Resolved at class initialization like the other getSchemaProperty fields, while
	 * ATTRIBUTE_VINSTANCE_ID just below is a plain literal.
	 */
	public static final String ATTRIBUTE_EXISTS_IN_VPLM = PropertyUtil.getSchemaProperty("attribute_ExistsInVPLM");
	public static final String ATTRIBUTE_VINSTANCE_ID = "V_instance_ID";
	public static final String FLAG_EBOM_VARIABLE = "isPartToEBOMVariable";

	public static final String EVENT_NAME_FOR_MIRROR_EBOM_XPG = "MirrorEBOM";

	// OOTB PDM Attribute  Names

	public static final String ATTRIBUTE_TITLE = "Title";
	/**
	 * These attribute names are display names containing spaces, not symbolic "attribute_" forms,
	 * and they are not passed through getSchemaProperty here.
	 */
	public static final String ATTRIBUTE_LANGUAGE  = "Language";
	public static final String 	ATTRIBUTE_DESIGNATED_USER  = "Designated User";
	public static final String 	ATTRIBUTE_ACCESS_TYPE 	  = "Access Type";
	public static final String 	ATTRIBUTE_IS_VERSION_OBJECT = "Is Version Object";
	public static final String   ATTRIBUTE_CHECKIN_REASON = "Checkin Reason";
	public static final String 		ATTRIBUTE_VERSION_DATE = "Version Date";
	public static final String ATTRIBUTE_FILE_VERSION = "File Version";
	public static final String 		ATTRIBUTE_PRIMARY_KEY  = "Primary Key";
	public static final String   ATTRIBUTE_SECONDARY_KEY 	 = "Secondary Key";
	public static final String ATTRIBUTE_MODEL_TYPE = "Model Type";

	public static final String RELATIONSHIP_REFRENCE_DOCUMENT_XPG = "ReferenceDocument";
	public static final String RELATIONSHIP_PART_SPECIFICATION_XPG = "PartSpecification";
	/**
	 * Both resolve type_ symbolic names, whereas the two _XPG relationship names above are plain
	 * literals without spaces.
	 */
	public static final String XPG_PART_SPECIFICATION = PropertyUtil.getSchemaProperty("type_PartSpecification");
	public static final String XPG_TECHINICAL_SPECICATION = PropertyUtil.getSchemaProperty("type_TechnicalSpecification");

	public static final String ATTRIBUTE_PHYSICALID                   = "physicalid";  
	public static final String ATTRIBUTE_MAJORID                     = "majorid";
	/**
	 * A fully qualified class name held as text. The compiler does not check it, so a misspelling
	 * is not caught at build time.
	 */
	public static final String PLM_CORE_SERVICES_PACKAGE = "com.matrixone.vplm.restrictedservices.PLMCoreServices";

	public static final String CONNECTION = "connection";
	/**
	 * CONNECTION and BUSINESS are short lower-case words ("connection" and "bus"), compared
	 * exactly as written.
	 */
	public static final String BUSINESS = "bus";

	public static final String XPG_UPDATE_CHILD_MODE_ATT 		= "updateChildMode";
	public static final String XPG_UPDATE_MODE_IGNORE_VALUE = "IgnoreExistingNotProvided";

	public static final String XPG_VIEWABLE_EXPORT = "XPGExportViewable";
	public static final String XPG_WO_REVISIONFAMILY = "XPGWithoutRevisionFamily";

	/**
	 * A plain literal, unlike ATTRIBUTE_EXISTS_IN_VPLM, which is resolved through PropertyUtil at
	 * class initialization.
	 */
	public static final String ATTRIBUTE_ISVPMVISIBLE = "isVPMVisible";
}
