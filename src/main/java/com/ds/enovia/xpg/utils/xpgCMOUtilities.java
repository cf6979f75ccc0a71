/*
 * Turns database parts and EBOM relationships into gateway CMO objects, and reads CMO attributes
 * back into schema-keyed maps. A part's data is read with readCMOMatrixData and keyed by its
 * type's configuration object from CfgConfigManager. From that data it gets an Item and
 * ItemRevision in a ProductDefsContainer, and setCMOAttributes copies the configured key and
 * non-key attributes onto each. addAssemblyToItemRevision then hangs child items under a parent
 * revision's "Enterprise" product structure, adding effectivity and reference designators. Several
 * steps also write back to the database: unique ids, instance ids and the exists-in-VPLM flag. The
 * only shared state is the static logger.
 */
package com.ds.enovia.xpg.utils;

import com.ds.enovia.XPG.AdaptorInfra.Util.LoggerUtil;
import com.gssl.products.gateway.core.cmo.BaseObject;
import com.gssl.products.gateway.core.cmo.pdm.AssemblyRelation;
import com.gssl.products.gateway.core.cmo.pdm.Dataset;
import com.gssl.products.gateway.core.cmo.pdm.DateEffectivity;
import com.gssl.products.gateway.core.cmo.pdm.Item;
import com.gssl.products.gateway.core.cmo.pdm.ItemRevision;
import com.gssl.products.gateway.core.cmo.pdm.PartDocRelation;
import com.gssl.products.gateway.core.cmo.pdm.ProductDefsContainer;
import com.gssl.products.gateway.core.cmo.pdm.ProductStructure;
import com.gssl.products.gateway.core.cmo.pdm.StructureEffectivity;
import com.gssl.products.gateway.core.config.CfgAttribute;
import com.gssl.products.gateway.core.config.CfgObject;
import com.gssl.products.gateway.core.config.CfgObjectList;
import com.gssl.products.gateway.core.config.pdm.CfgConfigManager;
import com.gssl.products.gateway.core.util.Attribute;
import com.gssl.products.gateway.core.util.DataType;
import com.gssl.products.gateway.core.util.DateTime;
import com.gssl.products.gateway.core.util.Value;
import com.matrixone.apps.domain.DomainConstants;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.DomainRelationship;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.domain.util.PropertyUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.Logger;

public class xpgCMOUtilities {

	/**
	 * One static logger from LoggerUtil.getEBOMLogger, shared by every method here.
	 */
	private static Logger _logger = LoggerUtil.getEBOMLogger();

	/**
	 * Returns the first configuration object registered for the local type; more than one match is
	 * ignored. If there is none, or the list is null, it logs and throws, so callers never get
	 * null back.
	 */
	public  static CfgObject getCMOLocalConfigObject(CfgConfigManager configManager, String sType)throws Exception
	{
		CfgObject localXPGObj = null;
		CfgObjectList cfgObjList = configManager.getObjectsByLocalType(sType);
		if(null != cfgObjList && cfgObjList.size()>0)
		{
			localXPGObj = cfgObjList.get(0);
		}
		else
		{
			_logger.error("Error. No configuration found for type " + sType);
			throw new Exception("Error. No configuration found for type " + sType);
		}
		return localXPGObj;
	}
	/**
	 * True only for a non-null name listed in xpgBOMConstants.slBasics. Such names are used as map
	 * keys as they are, without a schema property lookup.
	 */
	public static boolean isBasic(String sAttrName){
		boolean bRet = false;
		if(sAttrName!=null && xpgBOMConstants.slBasics.contains(sAttrName))
			bRet = true;
		return bRet;
	}
	/**
	 * Turns a typed CMO value into trimmed text: a float 2.5 gives "2.5", a boolean gives "true"
	 * or "false", a date uses its toString. A data type not handled below gives an empty string,
	 * not null.
	 */
	public static String getAttributeValue(Attribute attr)
	{
		String sVal = "";
		Value mAttrValue = attr.getValue();

		if(mAttrValue.getDataType().equals(DataType.STRING_DATA_TYPE))
		{
			sVal = mAttrValue.getStrValue();
		}
		else if(mAttrValue.getDataType().equals(DataType.FLOAT_DATA_TYPE))
		{
			sVal = Float.toString(mAttrValue.getFloatValue());
		}
		else if(mAttrValue.getDataType().equals(DataType.INTEGER_DATA_TYPE))
		{
			sVal = Integer.toString(mAttrValue.getIntValue());
		}
		else if(mAttrValue.getDataType().equals(DataType.DATE_DATA_TYPE))
		{
			sVal = mAttrValue.getDateValue().toString();
		}
		else if(mAttrValue.getDataType().equals(DataType.BOOLEAN_DATA_TYPE))
		{
			if(mAttrValue.getBoolValue()) sVal = "true";
			else sVal = "false";
		}
		return sVal.trim();
	}
	/**
	 * Key attributes are copied first, then non-key ones. Each configured attribute's local name
	 * picks its value from inputMap, and the value is typed with the configured data type. Blank
	 * values are logged and skipped, not stored as empty.
	 */
	public static void setCMOAttributes(Context context,CfgObject descCfgObj, Map inputMap, BaseObject baseObj) throws MatrixException
	{
		//call this function to provide configuration attributes to cmo attributes
		String sLocalAttrName = "";
		String sVFValue = "";

		// set all key attributes first
		int iCfNumKeyAttr = descCfgObj.numKeyAttributes();
		for(int iCnt=0;iCnt<iCfNumKeyAttr;iCnt++)
		{
			CfgAttribute cfAttr = descCfgObj.getKeyAttribute(iCnt);
			sLocalAttrName = cfAttr.getLocalName();
			String sKeyName = cfAttr.getKeyName();

			// An owner key already set to Corporate (any case) on the object is kept; that key
			// attribute is skipped rather than overwritten from the map.
			boolean bOwnerCheck = false;
			if(sKeyName.equalsIgnoreCase("owner"))
			{
				Attribute aAttr = baseObj.getKeyAttribute("owner"); 
				if(null != aAttr)
				{
					if(aAttr.getValue().getValue().equalsIgnoreCase("Corporate"))
					{
						bOwnerCheck = true;
						_logger.warn("For Part  " + baseObj.getKeyAttribute("name").getValue().getValue() + "  Owner already set to Corporate,  So continue without chnaging it!!!" );
					}
				}

			}
			if(bOwnerCheck)
				continue;
			// Basic names are looked up as they stand; other names go through getSchemaProperty
			// first, so inputMap must be keyed by schema names, as readCMOMatrixData and
			// getCMOAttrMap produce.
			if(isBasic(sLocalAttrName)){
				sVFValue = (String )inputMap.get(sLocalAttrName);
			}else{
				sVFValue = (String )inputMap.get(PropertyUtil.getSchemaProperty(context,sLocalAttrName));	
			}
			if(!xpgMiscUtilities.isBlank(sVFValue)){
				Value objAttrValue = new Value(sVFValue,cfAttr.getDataType());
				baseObj.addKeyAttribute(sKeyName, new Attribute(sLocalAttrName,objAttrValue));
			}else{
				_logger.warn("Key attribute "+sLocalAttrName+" has blank value or does not exist in database");
			}		
		}
		// set all non key attributes
		int iCfNumNonKeyAttr = descCfgObj.numNonKeyAttributes();

		// Non-key attributes already on the object keep their value, so the first value set for a
		// name wins.
		for(int iCnt=0;iCnt<iCfNumNonKeyAttr;iCnt++)
		{
			CfgAttribute cfAttr = descCfgObj.getNonKeyAttribute(iCnt);
			sLocalAttrName = cfAttr.getLocalName();
			boolean bCheck = nonKeyAttrAlreadySet(sLocalAttrName, baseObj);
			if(bCheck)
				continue;
			if(isBasic(sLocalAttrName)){
				sVFValue = (String )inputMap.get(sLocalAttrName);
			}else{
				sVFValue = (String )inputMap.get(PropertyUtil.getSchemaProperty(context,sLocalAttrName));
				// The configured default applies only when the map has no entry at all. For
				// physicalid, and for majorid when XPGWithoutRevisionFamily is unset or "false",
				// the plain map key replaces that default.
				if(sVFValue == null){
					sVFValue = cfAttr.getDefaultValue();
					if(sLocalAttrName.equalsIgnoreCase("physicalid"))
						sVFValue = (String)inputMap.get("physicalid");

					if(sLocalAttrName.equalsIgnoreCase("majorid") && (System.getenv("XPGWithoutRevisionFamily") == null || "false".equals(System.getenv("XPGWithoutRevisionFamily")))
							){
						sVFValue = (String)inputMap.get("majorid");

					}
				}
			}


			// Any-case TRUE/FALSE is lowered before typing, e.g. "TRUE" becomes "true"; other
			// values pass unchanged.
			if(!xpgMiscUtilities.isBlank(sVFValue)){
				if(sVFValue.equalsIgnoreCase("FALSE"))
					sVFValue = "false";
				if(sVFValue.equalsIgnoreCase("TRUE"))
					sVFValue = "true";
				Value objAttrValue = new Value(sVFValue,cfAttr.getDataType());		
				baseObj.addNonKeyAttribute(new Attribute(sLocalAttrName,objAttrValue));		
			}else
				_logger.info("Non-Key attribute {}  has blank value or does not exist in database", sLocalAttrName);
		}
	}
	/**
	 * Scans the object's non-key attributes for an exact, case-sensitive name match and stops at
	 * the first hit.
	 */
	private static boolean nonKeyAttrAlreadySet(String sAttrName, BaseObject baseObj){
		boolean  bResult = false;
		int iCfNumNonKeyAttr = baseObj.numNonKeyAttrs();
		for(int iCnt=0;iCnt<iCfNumNonKeyAttr;iCnt++)
		{	
			String sAttribute = baseObj.getNonKeyAttr(iCnt).getName();
			if(sAttribute.equals(sAttrName)){
				bResult = true;
				break;
			}
		}
		return bResult;
	}
	/**
	 * Copies every key and then every non-key attribute into a map keyed by schema name via
	 * putAttrInMap. When bSetNonMappedInRet is true, names without a schema mapping keep their own
	 * name, and a "type" entry is added.
	 */
	public  static Map getCMOAttrMap(Context context, BaseObject mBaseObject, boolean bSetNonMappedInRet )
	{
		_logger.debug("Start of Method getCMOAttrMap");
		String sSchemaType = null;
		HashMap retMap = new HashMap();

		// Reading Key Attributes
		int iKeyAttrCount = mBaseObject.numKeyAttributes();
		for(int iCnt=0;iCnt<iKeyAttrCount;iCnt++)
		{
			Attribute krAttribute = mBaseObject.getKeyAttribute(iCnt);
			putAttrInMap(context, krAttribute, retMap, bSetNonMappedInRet );
		}
		//  Reading Non Key Attributes
		int iNonKeyAttrCount = mBaseObject.numNonKeyAttrs();
		for(int iCnt=0;iCnt<iNonKeyAttrCount;iCnt++)
		{
			Attribute krAttribute = mBaseObject.getNonKeyAttr(iCnt);
			putAttrInMap(context, krAttribute, retMap, bSetNonMappedInRet );
		}
		// set type
		CfgObject cfgObj = mBaseObject.getCfgObject();
		String sLocalCustomType = null;
		if(cfgObj != null)
			sLocalCustomType = cfgObj.getLocalCustomType();
		// The type comes from the configured custom type, cut before the first "Revision": a
		// custom type XRevision becomes X, which is then resolved through getSchemaProperty. A
		// type without "Revision" is resolved whole.
		if(bSetNonMappedInRet && sLocalCustomType != null)
		{
			sSchemaType = null;
			int iRevPos = sLocalCustomType.indexOf("Revision");
			String sUnversionedType;
			if(iRevPos != -1)
			{
				sUnversionedType = sLocalCustomType.substring(0,iRevPos);
			}else
			{
				sUnversionedType = sLocalCustomType;
			}

			sSchemaType = PropertyUtil.getSchemaProperty(context, sUnversionedType);

			retMap.put("type",sSchemaType);
		}

		_logger.debug("End of Method getCMOAttrMap:"+retMap);
		return retMap;
	}
	/**
	 * Adds one attribute under its schema name when the name has a mapping. An unmapped name is
	 * added under its own name only if bSetNonMappedInRet is true, otherwise it is dropped.
	 */
	private static void putAttrInMap(Context context, Attribute krAttribute, HashMap retMap, boolean bSetNonMappedInRet ){

		String sKey = "";
		String sValue = "";
		// Putting attribute in Map

		sValue = getAttributeValue(krAttribute);
		sKey = krAttribute.getName();
		if(sKey == null ||  sValue == null)
			return;
		String sSchemaName = PropertyUtil.getSchemaProperty(context,sKey);

		if(xpgMiscUtilities.isBlank(sSchemaName) && bSetNonMappedInRet){
			retMap.put(sKey,sValue);
		}else if(xpgMiscUtilities.isBlank(sSchemaName)==false){
			retMap.put(sSchemaName,sValue);
		}

	}
	/**
	 * Builds one map of the object's attributes followed by its basic selectables from slBasics.
	 * Because the basics are added second, they replace any attribute entry with the same key.
	 */
	public static HashMap readCMOMatrixData(Context context, String sObjectId) throws Exception
	{
		_logger.debug("Start of method readCMOMatrixData, ObjectId:"+sObjectId);
		DomainObject DO = null;
		HashMap retMap = new HashMap();
		DO = new DomainObject(sObjectId);

		Map attrMap =  DO.getAttributeMap(context, true);
		retMap.putAll(attrMap);
		Map infoMap = DO.getInfo(context,xpgBOMConstants.slBasics);
		retMap.putAll(infoMap);
		_logger.debug("End of method readCMOMatrixData, Data:"+retMap);
		return retMap;
	}
	public  static String getLCMLocalStateName(CfgConfigManager cfgMgr,String sRemotePolicy, String sRemoteState)
	{
		return cfgMgr.getLcmStateByRemoteName_XPG(sRemotePolicy, sRemoteState);
	}	
	/**
	 * Same as the six-argument form with hasRelationship true, i.e. the id names an existing
	 * relationship.
	 */
	public static void addAssemblyToItemRevision(Context context, CfgConfigManager configManager, ItemRevision  parentRevision,
			String sRelObjectId, ItemRevision childRevision)  throws Exception 
	{
		addAssemblyToItemRevision(context,configManager,parentRevision,sRelObjectId, childRevision , true);
	}
	/**
	 * Adds the child as an assembly relation under the parent's "Enterprise" structure, unless an
	 * existing relation already carries this instance id. Attributes come from the relationship
	 * when hasRelationship is true. Those attributes, plus the id key and reference designators,
	 * are applied through the relationship_EBOM configuration.
	 */
	public static void addAssemblyToItemRevision(Context context, CfgConfigManager configManager, ItemRevision  parentRevision,
			String sRelObjectId, ItemRevision childRevision, boolean hasRelationship)  throws Exception 
	{
		_logger.debug("Start of Method addAssemblyToItemRevision"+sRelObjectId);
		String sAssemblyEffects = "Enterprise";
		String sGuid=null;
		String sPID = null;
		DomainRelationship mDomRel = null;
		Map attrMap = new HashMap();
		CfgObject descCfgObj = getCMOLocalConfigObject(configManager,"relationship_EBOM");
		String sCMOEBOMRelName = descCfgObj.getLocalCustomType();

		String sChildRevisionName = xpgPartUtilities.getXPGAttFromVXBKey(childRevision,"name").getValue().getStrValue();
		String startDate = null;
		String endDate = null;
		boolean isReferenceDesignatorPresent = true;
		ArrayList<String> refDesList = new ArrayList<String>();
		String referenceDesignator = null;
		if(hasRelationship){
			mDomRel = new DomainRelationship(sRelObjectId);
			attrMap = mDomRel.getAttributeMap(context, true);
			sPID = getAttrFromMxIDorPID(context, sRelObjectId, "physicalid", "connection");
			sPID = convertPIDinXIDReflect(context, sPID);			
			// A relationship without a UniqueInstanceID gets its converted physical id written to
			// the database and into attrMap, so later runs find the same id.
			sGuid = (String)attrMap.get(xpgBOMConstants.ATTRIBUTE_UNIQUEINSTANCEID)	;
			if(xpgMiscUtilities.isBlank(sGuid)){
				DomainRelationship.setAttributeValue(context, sRelObjectId, xpgBOMConstants.ATTRIBUTE_UNIQUEINSTANCEID, sPID);
				attrMap.put(xpgBOMConstants.ATTRIBUTE_UNIQUEINSTANCEID, sPID);
				sGuid = sPID;
			}
			startDate = (String)attrMap.get(xpgBOMConstants.ATTRIBUTE_START_EFFECTIVITY_DATE);   
			endDate = (String)attrMap.get(xpgBOMConstants.ATTRIBUTE_END_EFFECTIVITY_DATE);


			//Reference Designator
			//Check Attribute is here or not
			if (descCfgObj.getAttributeByLocalName("attribute_ReferenceDesignator") == null)
			{
				isReferenceDesignatorPresent = false;
			}

			// The designator list is expanded so that ranges become single entries: "R1-R3,C5"
			// gives R1, R2, R3, C5.
			if (isReferenceDesignatorPresent) 
			{
				String refDesignator = (String)attrMap.get(PropertyUtil.getSchemaProperty(context,"attribute_ReferenceDesignator"));

				if (!refDesignator.equals("")) 
				{

					String tokens[] = refDesignator.split(",");
					for (int i = 0; i < tokens.length; i++) 
					{
						if (tokens[i].lastIndexOf("-") != -1) {
							String[] tokens1 = tokens[i].split("-");
							//split alphabetics
							int j;
							// j stops at the first digit of the range start. For "R1-R3", j is 1,
							// the prefix is "R" and the start number is 1.
							for (j = 0; j < tokens1[0].length(); j++) 
							{
								if (tokens1[0].charAt(j) >= '0'	&& tokens1[0].charAt(j) <= '9') break;
							}
							String alphaBetics = tokens1[0].substring(0, j);
							int startNumber = Integer.parseInt(tokens1[0]
									.substring(j, tokens1[0].length()));
							int endNumber = startNumber;
							// The end number is cut at the same position j as the start. For
							// "R1-R3" that gives "3", so the entries run 1 to 3.
							if (tokens1.length >= 2) 
							{
								endNumber = Integer.parseInt(tokens1[1]
										.substring(j, tokens1[1].length()));
							}
							for (; startNumber <= endNumber; startNumber++) 
							{
								refDesList.add(alphaBetics + startNumber);
							}
						} 
						else 
						{
							refDesList.add(tokens[i]);
						}
					}
				}
			}
		}
		else{
			// Without a relationship only the connection name is read; attrMap stays empty and no
			// GUID, dates or designators are set.
			StringList props = new StringList();
			props.add("name[connection]");
			String sConnectionName = (String)((Map)DomainRelationship.getInfo(context, new String[]{sRelObjectId}, props).get(0)).get("name[connection]");
		}
		// to the Product structure
		ProductStructure mProdStructure = parentRevision.getProductStructure(sAssemblyEffects);
		// An existing structure is searched for a duplicate before anything is added; a missing
		// one is created and needs no search.
		if(mProdStructure !=null){
			int iAsmbRelCnt = mProdStructure.numAssemblyRelations();
			String sInstUid = "";
			String sTempID = "";
			for(int iCntr = 0; iCntr < iAsmbRelCnt; iCntr++)
			{
				AssemblyRelation mAsmbRel = mProdStructure.getAssemblyRelation(iCntr);							
				Attribute tempUid = mAsmbRel.getKeyAttribute("instuid");	
				// When a physical id was resolved, existing relations are compared by their
				// UniqueInstanceID attribute; otherwise by the instuid key, if they have one.
				if(sPID != null)
					sTempID = xpgPartUtilities.getXPGAttFromVXBKey(mAsmbRel,"attribute_UniqueInstanceID").getValue().getStrValue();
				else
					sTempID = tempUid == null ? null : tempUid.getValue().getStrValue();
				// This is a substring match, not equality, and a match ends the method before
				// anything is added. Without an instance id nothing is matched.
				if(sTempID != null && sGuid != null && sTempID.indexOf(sGuid)!= -1){
					return;
				}	
			}	
		}
		else{
			mProdStructure = parentRevision.addProductStructure(sAssemblyEffects);
		}
		_logger.debug("addAssemblyToItemRevision# No of EBOMs :" + 1);
		// The relation points at the child's parent Item, not at the revision itself. The child's
		// revision key is then copied onto the relation to make it part of the primary key.
		AssemblyRelation mAssemblyRelation = mProdStructure.addAssemblyRelation(sCMOEBOMRelName, childRevision.getParentItem());
		// Adding revision key attribute in cmo so as to make primary key
		Attribute revisionAttr = childRevision.getKeyAttribute("revision");
		if(revisionAttr !=  null)
			mAssemblyRelation.addGatewayAttribute(revisionAttr);
		// setting sGuid as the primary key
		// check if guid is null
		if(!xpgMiscUtilities.isBlank(sGuid))
		{
			// The GUID is passed under "physicalid" when a physical id was resolved, else under
			// "id", for setCMOAttributes to pick up.
			if(sPID != null)
				attrMap.put("physicalid", sPID);								
			else
				attrMap.put("id", sGuid);								
		}

		// The expanded list is joined with commas into the schema ReferenceDesignator entry of
		// attrMap. This entry exists only on the relationship path, so mDomRel is set whenever it
		// is used.
		if (refDesList.size() != 0) 
		{
			Iterator<String> iterator = refDesList.iterator();
			String sRefDesList = "";
			while (iterator.hasNext()) {

				if (("").equalsIgnoreCase(sRefDesList)) {
					sRefDesList = iterator.next().toString();
				} else {
					sRefDesList = sRefDesList + "," + iterator.next().toString();
				}
			}
			attrMap.put(PropertyUtil.getSchemaProperty(context,"attribute_ReferenceDesignator"), sRefDesList);
			// Entries are folded one by one through xpgPartUtilities.getReferenceDesignator,
			// starting from the first. Each non-null running value is written to the relationship,
			// so the last non-null one stays.
			for (int i = 0; i < refDesList.size(); i++) {
				if (i == 0) {
					referenceDesignator = refDesList.get(0).toString();
				} else {
					referenceDesignator = xpgPartUtilities.getReferenceDesignator(
							referenceDesignator, refDesList
							.get(i).toString());
				}
				if (referenceDesignator != null) {
					mDomRel.setAttributeValue(context,
							DomainConstants.ATTRIBUTE_REFERENCE_DESIGNATOR,
							referenceDesignator);
				}
			}
		}
		//Setting date effectivity if present
		if(!xpgMiscUtilities.isBlank(startDate) && !xpgMiscUtilities.isBlank(endDate))
		{
			// Effectivity is added only when both the start and end dates are non-blank.
			addDateEffectivityToAsmRel(mAssemblyRelation,startDate,endDate);
		}
		// Runs last so attrMap already holds the id key and the joined designators.
		setCMOAttributes(context,descCfgObj,attrMap,mAssemblyRelation);

		_logger.debug("End of Method addAssemblyToItemRevision");
	}
	/**
	 * Adds a new structure effectivity holding one from/to date pair on each call. Both dates are
	 * converted to MM/dd/yyyy first.
	 */
	public static void addDateEffectivityToAsmRel(AssemblyRelation tempAssemblyRelation, String startDate, String endDate)
	{
		String patterntest = "31/12/0002";
		// A start date containing the text "31/12/0002" adds no effectivity.
		if (-1 == startDate.indexOf(patterntest))
		{
			DateTime fromdate = new DateTime();
			DateTime todate = new DateTime();
			fromdate.setDate(xpgMiscUtilities.convertMxDateToCMODate(startDate),"MM/dd/yyyy");
			todate.setDate(xpgMiscUtilities.convertMxDateToCMODate(endDate),"MM/dd/yyyy");
			tempAssemblyRelation.addStructureEffectivity().addDateEffectivity(fromdate, todate);	
		}
	}
	/**
	 * Returns start and end dates in MM/dd/yyyy under the effectivity-date attribute keys. The map
	 * is empty unless both dates are non-blank.
	 */
	public static Map getDateEffectivityFromAsmRel(AssemblyRelation mAssemblyRelation)
	{
		Map dateMap = new HashMap();
		DateEffectivity mDateEff;
		String startDate = "";
		String endDate = "";

		int iNumStrEffectivity = mAssemblyRelation.numStructureEffectivities();
		for(int iCnt = 0;iCnt < iNumStrEffectivity ;iCnt++)
		{
			StructureEffectivity strEffectivity = mAssemblyRelation.getStructureEffectivityAt(iCnt);
			int numDateEff = strEffectivity.numDateEffectivities();
			// Only the first date effectivity of each structure effectivity is read. A later
			// structure effectivity overwrites an earlier one, so the last one with a date pair
			// wins.
			for(int iDateCnt = 0 ;iDateCnt<1 && iDateCnt<numDateEff ;iDateCnt++)
			{
				mDateEff = strEffectivity.getDateEffectivity(iDateCnt);
				startDate = mDateEff.getFromDate().getDate("MM/dd/yyyy");
				endDate = mDateEff.getToDate().getDate("MM/dd/yyyy");
			}

		}
		if(!xpgMiscUtilities.isBlank(startDate) && !xpgMiscUtilities.isBlank(endDate))
		{
			dateMap.put(xpgBOMConstants.ATTRIBUTE_START_EFFECTIVITY_DATE, startDate);
			dateMap.put(xpgBOMConstants.ATTRIBUTE_END_EFFECTIVITY_DATE, endDate);
		}
		return dateMap;
	}

	/**
	 * True when the child revision has a part-doc relation of type rltn whose dataset's "id"
	 * equals docID; the first match returns at once.
	 */
	public static boolean checkPartDocRelExists(Context context, ItemRevision childRevision, String docID, String rltn)
	{
		boolean result = false;
		int noOfPartDocRel = childRevision.numPartDocRelations();

		for(int i =0  ; i< noOfPartDocRel; i++)
		{
			if(childRevision != null)
			{
				PartDocRelation partDocRel = childRevision.getPartDocRelation(i);
				if(partDocRel != null)
				{
					Dataset pddataset = partDocRel.getDataset();
					if(pddataset != null)
					{
						// bSetNonMappedInRet is true so unmapped names such as a plain id key stay
						// in the map under their own name.
						Map pdAttrMap = getCMOAttrMap(context,pddataset,true);		
						String relName = partDocRel.getObjectType();
						String existingDocID = (String) pdAttrMap.get("id");
						if(relName.equals(rltn) && existingDocID.equals(docID))
						{
							result = true;
							return result;
						}
					}
				}	
			}
		}
		return result;
	}
	/**
	 * Ensures a unique id on the database object, then reads the object's data and finds its
	 * type's configuration. An Item keyed by that id is reused when the container already has one;
	 * otherwise a product definition or a plain item is added, depending on bIsProduct. It then
	 * adds a revision and copies the configured attributes onto both.
	 */
	public static ItemRevision addItemAndItemRevision(Context context, CfgConfigManager configManager, 
			String sObjectId, ProductDefsContainer productDefContainer, 
			boolean bIsProduct) throws Exception
	{
		// Add Item + ItemRevision
		String sGuid = xpgPartUtilities.setAttrUniqueID(context, new DomainObject(sObjectId));
		HashMap attrMap = readCMOMatrixData(context,sObjectId);

		attrMap.put(xpgBOMConstants.ATTRIBUTE_UNIQUEID, sGuid);
		// The type's admin alias selects the configuration object, and that object's custom type
		// names the CMO item.
		final String sSchemaTypeName = FrameworkUtil.getAliasForAdmin(context, "type", (String) attrMap.get("type"), true);
		CfgObject descCfgObj = getCMOLocalConfigObject(configManager,sSchemaTypeName);
		final String sCMOTypeName = descCfgObj.getLocalCustomType();
		Item parentItem = null;
		if(!xpgMiscUtilities.isBlank(sGuid))
		{	
			parentItem = productDefContainer.getItem(sGuid);
		}
		if(bIsProduct && parentItem== null)
			parentItem = productDefContainer.addProductDef(sCMOTypeName, sGuid);
		else if(parentItem == null)
			parentItem = productDefContainer.addItem(sCMOTypeName, sGuid);

		setCMOAttributes(context,descCfgObj,attrMap,parentItem);	

		//set the part type on the item
		xpgPartUtilities.setAttrPartType(context, parentItem, new DomainObject(sObjectId));

		// creating the item revision

		String sMajorID = null;
		String sRevision = (String) attrMap.get("revision");

		ItemRevision parentRevision = null;
		// The major id passed here is always null; only the revision from the database is given.
		parentRevision = parentItem.addItemRevision(sMajorID, sRevision);
		setCMOAttributes(context,descCfgObj,attrMap,parentRevision);
		// for checking whether part is released to PLM 
		String sExistsInVPLM = (String)attrMap.get(xpgBOMConstants.ATTRIBUTE_EXISTS_IN_VPLM);
		// A part whose exists-in-VPLM flag reads False is switched to True in the database once it
		// is put in the container.
		if(!xpgMiscUtilities.isBlank(sExistsInVPLM) && sExistsInVPLM.equalsIgnoreCase("False"))
		{
			DomainObject domObj = new DomainObject(sObjectId);
			domObj.setAttributeValue(context, xpgBOMConstants.ATTRIBUTE_EXISTS_IN_VPLM, "True");
		}


		return parentRevision;
	}
	public static boolean checkIfItemRevsionHasVariantCondition(ItemRevision parentRevision){
		boolean bHasVariantCondition = false; 
		int numProdStructures = parentRevision.numProductStructures();
		if(numProdStructures > 0){
			for(int iCntr = 0; iCntr < numProdStructures; iCntr++){
				ProductStructure prodStructure = parentRevision.getProductStructureAt(iCntr);					
				int numAsmRels = prodStructure.numAssemblyRelations();
				for(int iCntr2 = 0; iCntr2 < numAsmRels; iCntr2++){
					AssemblyRelation asmRel = prodStructure.getAssemblyRelation(iCntr2);
					if(asmRel.getVariantCondition()!=null){
						bHasVariantCondition = true;
						break;							
					}
				}
			}
		}
		return bHasVariantCondition;
	}
	/**
	 * Like addItemAndItemRevision, but the item is keyed by the converted physical id rather than
	 * the unique id.
	 */
	public static ItemRevision addChildItemAndItemRevision(Context context, CfgConfigManager configManager, 
			String sObjectId, ProductDefsContainer productDefContainer, 
			boolean bIsProduct) throws Exception
	{
		// adds the child item and its revision to the container
		DomainObject domPart = new DomainObject(sObjectId);
		domPart.getRevisions(context);
		String sGuid = "";
		HashMap attrMap = readCMOMatrixData(context,sObjectId);
		String sPID = getAttrFromMxIDorPID(context, sObjectId, "physicalid", "bus");
		sPID = convertPIDinXIDReflect(context, sPID);
		// An existing UniqueID is kept; only a blank one is filled with the converted physical id,
		// both in the database and in attrMap.
		String strID = domPart.getAttributeValue(context, xpgBOMConstants.ATTRIBUTE_UNIQUEID);
		if(strID != null && !strID.equalsIgnoreCase("")){
			attrMap.put(xpgBOMConstants.ATTRIBUTE_UNIQUEID, strID);
		}
		else{
			domPart.setAttributeValue(context, xpgBOMConstants.ATTRIBUTE_UNIQUEID, sPID);
			attrMap.put(xpgBOMConstants.ATTRIBUTE_UNIQUEID, sPID);
		}


		// The converted physical id, and the majorid when the revision-family flag allows, are
		// placed in attrMap for setCMOAttributes to use as non-key values.
		attrMap.put("physicalid", sPID);
		if(System.getenv("XPGWithoutRevisionFamily") == null || "false".equals(System.getenv("XPGWithoutRevisionFamily"))){
			String majorid = getAttrFromMxIDorPID(context, sObjectId, "majorid", "bus");
			attrMap.put("majorid",majorid );
		}
		final String sSchemaTypeName = FrameworkUtil.getAliasForAdmin(context, "type", 
				(String ) attrMap.get("type"), true);
		CfgObject descCfgObj = getCMOLocalConfigObject(configManager,sSchemaTypeName);
		final String sCMOTypeName =descCfgObj.getLocalCustomType();

		Item parentItem = null;
		if(!xpgMiscUtilities.isBlank(sPID))
		{	
			parentItem = productDefContainer.getItem(sPID);
		}
		if(bIsProduct && parentItem== null)
			parentItem = productDefContainer.addProductDef(sCMOTypeName, sPID);
		else if(parentItem == null)
			parentItem = productDefContainer.addItem(sCMOTypeName, sPID);

		setCMOAttributes(context,descCfgObj,attrMap,parentItem);

		// creating child item revision and adding to the product, setting its attributes
		String sRevision = (String) attrMap.get("revision");
		ItemRevision parentRevision = null;
		// The CMO type name is passed as the first argument to addItemRevision here.
		parentRevision = parentItem.addItemRevision(sCMOTypeName, sRevision);
		setCMOAttributes(context,descCfgObj,attrMap,parentRevision);


		// for checking whether part is released to PLM 
		String sExistsInVPLM = (String)attrMap.get(xpgBOMConstants.ATTRIBUTE_EXISTS_IN_VPLM);
		if(!xpgMiscUtilities.isBlank(sExistsInVPLM) && sExistsInVPLM.equalsIgnoreCase("False"))
		{
			DomainObject domObj = new DomainObject(sObjectId);
			domObj.setAttributeValue(context, xpgBOMConstants.ATTRIBUTE_EXISTS_IN_VPLM, "True");
		}

		return parentRevision;

	}
	/**
	 * Runs an MQL print of the object or connection, with sidType "bus" or "connection", selecting
	 * one field in dump form. The $ placeholders are filled from oArgs in order.
	 */
	public static String getAttrFromMxIDorPID(Context context, String sID, String sAttr, String sidType)
	throws FrameworkException
	{
		String sResult = "";
		String sQuery = "";

		//Printing the selected field of the bus or connection
		sQuery = "pri $1 $2  select $3 dump";

		String[] oArgs = new String[] { sidType, sID, sAttr };

		sResult = MqlUtil.mqlCommand(context, sQuery, oArgs);

		return sResult;
	}
	/**
	 * Calls PLMCoreServices.convertPIDinXID by reflection with the single id and hex-encodes the
	 * first byte array returned. Any failure is printed and gives null, and callers store that
	 * null as it is.
	 */
	public static String convertPIDinXIDReflect(Context context, String sPID) {

		Object[] xObj = null;
		String sMethod = "convertPIDinXID";
		String xid = null;
		try {
			Class rClass = Class
			.forName("com.matrixone.vplm.restrictedservices.PLMCoreServices");
			Class[] paramTypes = new Class[2];
			paramTypes[0] = Context.class;
			paramTypes[1] = String[].class;

			Method m = rClass.getDeclaredMethod(sMethod, paramTypes);
			xObj = (Object[]) m.invoke(null, context, new String[] { sPID });
			xid = getHexString(((byte[][]) xObj)[0]);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception f) {
			f.printStackTrace();
		}

		return xid;
	}
	/**
	 * The reverse of convertPIDinXIDReflect: the hex string is decoded to bytes, passed by
	 * reflection, and the first returned string is the physical id. Failures print a stack trace
	 * and give null.
	 */
	public static String convertXIDinPIDReflect(Context context, String xid) {

		Object[] xObj = null;
		String sMethod = "convertXIDinPID";
		String sPID = null;

		byte[] myID = hexStringToByteArray(xid);
		byte[][] parm = new byte[1][];
		parm[0] = myID;


		try {
			Class rClass = Class
			.forName("com.matrixone.vplm.restrictedservices.PLMCoreServices");
			xObj = (Object[]) rClass.getDeclaredMethod(sMethod, Context.class, byte[][].class )
			.invoke(null, context, parm);
			sPID = ((String[]) xObj)[0];			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} 
		return sPID;
	}
	/**
	 * Two uppercase hex digits per byte: adding 0x100 keeps a leading zero, so 10 becomes "10a",
	 * then "0a", then "0A", and -1 becomes 255 and then "FF".
	 */
	private static String getHexString(byte[] b) throws Exception {
		String result = "";
		for (int i = 0; i < b.length; i++) {
			result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
		}
		return result.toUpperCase();
	}
	/**
	 * Each pair of hex digits becomes one byte, e.g. "0AFF" gives 10 and -1; a null string gives
	 * null.
	 */
	private static byte[] hexStringToByteArray(String s) {
		if (s == null)
			return null;
		int len = s.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character
					.digit(s.charAt(i + 1), 16));
		}
		return data;
	}
}
