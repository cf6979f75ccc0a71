package com.ds.enovia.xpg.utils;

import com.ds.enovia.XPG.AdaptorInfra.Util.LoggerUtil;
import com.ds.enovia.XPG.AdaptorInfra.Util.XPGAdaptorInfraConfigLoader;
import com.gssl.products.gateway.core.cmo.pdm.AssemblyRelation;
import com.gssl.products.gateway.core.cmo.pdm.Item;
import com.gssl.products.gateway.core.cmo.pdm.ItemRevision;
import com.gssl.products.gateway.core.cmo.pdm.ProductDefsContainer;
import com.gssl.products.gateway.core.cmo.pdm.ProductStructure;
import com.gssl.products.gateway.core.cmo.pdm.rw.ObjectModelXMLReadWriteFactory;
import com.gssl.products.gateway.core.config.pdm.CfgConfigManager;
import com.gssl.products.gateway.core.util.Attribute;
import com.gssl.products.gateway.core.util.rw.ParserException;
import com.gssl.products.gateway.core.util.rw.WriterException;
import com.matrixone.apps.domain.DomainConstants;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.DomainRelationship;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.apps.engineering.Part;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import matrix.db.Context;
import matrix.db.Signature;
import matrix.db.State;
import matrix.util.MatrixException;
import matrix.util.SelectList;
import matrix.util.StringList;

import org.slf4j.Logger;

/**
 * This class contains miscellaneous methods to encapsulate synchronization of
 * LCM state and promotion of object to different LCM states based on the
 * targeted state.
 */
public final class xpgMiscUtilities {
	
	/** The PM string */
	public static final String PM = "PM";

	/** The AMstring */
	public static final String AM = "AM";

	/** Contains the static instance of the logger */
	private static Logger _logger = LoggerUtil.getEBOMLogger();

	/**
	 * The private constructor
	 */
	private xpgMiscUtilities(Context context) {

	}

	/**
	 * This method will Convert a Matrix date to the CMO Standard Date Format
	 * 
	 * @param sMxDate
	 *            String value of the Matrix date
	 * @return String value of the CMO format Date
	 */
	public static String convertMxDateToCMODate(String sMxDate) {

		// Expects a date, a space, an hour, a colon and "AM" or "PM". Without a space, a colon or
		// an "M" in the string, substring throws StringIndexOutOfBoundsException.
		_logger.debug("Start of method convertMxDateToCMODate");

		String sDate = "";

		int iSpaceIndex = sMxDate.indexOf(" ");
		// Everything before the first space is the date part and is copied unchanged. For
		// "3/15/2020 2:05:07 PM" this gives "3/15/2020".
		String sSubDate = sMxDate.substring(0, iSpaceIndex);

		// The first "M" in the whole string is taken as the end of the AM/PM marker, so the date
		// part itself must not contain an "M".
		int iAMPMIndex = sMxDate.indexOf("M");
		// The two characters ending at that "M" are the marker, for example "PM".
		String sAMPM = sMxDate.substring(iAMPMIndex - 1, iAMPMIndex + 1);

		int iColonIndex = sMxDate.indexOf(":"); // to get index of colon in
		// date string

		String sSubHour = sMxDate.substring(iSpaceIndex + 1, iColonIndex);

		// Keeps the text from the first colon up to the character before the space that precedes
		// the marker, colon included. "2:05:07 PM" gives ":05:07".
		String sSubMin = sMxDate.substring(iColonIndex, iAMPMIndex - 2);
		// Throws NumberFormatException if the hour text is not a plain integer.
		int iHour = Integer.parseInt(sSubHour);
		sDate = "";
		// PM hours 1 to 11 move to 13 to 23, so "2:05:07 PM" becomes "3/15/2020::14:05:07".
		if (sAMPM.equals("PM") && iHour < 12) {
			iHour = 12 + iHour;
			sDate = sSubDate + "::" + iHour + sSubMin;
		} else if (sAMPM.equals("PM") && iHour == 12) {

			sDate = sSubDate + "::" + iHour + sSubMin;
		} else if (sAMPM.equals("AM") && iHour == 12) {

			// A 12 AM hour is written as 24, so "12:30:00 AM" becomes "...::24:30:00".
			iHour = 12 + iHour;
			sDate = sSubDate + "::" + iHour + sSubMin;
		} else {
			// Other AM hours are written as parsed, without a leading zero: "9:05:00 AM" gives
			// "...::9:05:00".
			sDate = sSubDate + "::" + iHour + sSubMin;
		}

		_logger.debug("End of method convertMxDateToCMODate");

		return sDate;
	}

	/**
	 * This method will promote or demote the object to given target state and
	 * approves the related signatures
	 * 
	 * @param context
	 *            Matrix Context
	 * @param sTargetState
	 *            String value of the target state
	 * @param domObj
	 *            DomainObject
	 * @throws Exception
	 *             If operation fails
	 * @throws MatrixException
	 *             If operation fails
	 */
	public static void syncLCMState(Context context, String sTargetState,
			DomainObject domObj) throws MatrixException, Exception {

		// Moves the object one lifecycle step at a time until it reaches sTargetState. If the
		// object is past the target, it is demoted first. Each promotion is preceded by approving
		// the signatures on that transition. Throws if the target is not a state of the object's
		// policy.
		_logger.debug("Start of method syncLCMState");
		_logger.debug("syncLCMState# TargetSatate:" + sTargetState);
		// Promotion rights are overridden first, so the promote and approve calls that follow are
		// not blocked by the user's own access.
		domObj.overridePromotionRights(context);

		StringList slObjInfo = new StringList();
		slObjInfo.add(DomainConstants.SELECT_CURRENT);
		slObjInfo.add(DomainConstants.SELECT_TYPE);
		slObjInfo.add(DomainConstants.SELECT_NAME);
		slObjInfo.add(DomainConstants.SELECT_REVISION);

		// Get the object setting.
		Map mapDomObj = domObj.getInfo(context, slObjInfo);

		String current = (String) mapDomObj
				.get(DomainConstants.SELECT_CURRENT);
		String type = (String) mapDomObj.get(DomainConstants.SELECT_TYPE);
		String name = (String) mapDomObj.get(DomainConstants.SELECT_NAME);
		String sRevision = (String) mapDomObj
				.get(DomainConstants.SELECT_REVISION);

		_logger.debug("syncLCMState# type:" + type + " name:" + name
				+ " revision:" + sRevision + " current:" + current);

		// State names are kept in policy order; a state's index is its position in the lifecycle.
		ArrayList<String> stateList = new ArrayList<String>();
		Iterator itrState = domObj.getStates(context).iterator();

		while (itrState.hasNext()) {
			State state = (State) itrState.next();
			stateList.add(state.getName());
		}

		int currentIndex = stateList.indexOf(current);
		int targetIndex = stateList.indexOf(sTargetState);

		// Progress the object to the Jumptostate.
		// We need to promote object between CurrentState to target state - both
		// included.
		// Perform Demote first.
		if (targetIndex != -1) {
			// The object is ahead of the target, so it is walked back before the promotion loop
			// runs.
			if (currentIndex > targetIndex) {
				demoteLCMState(context, sTargetState, domObj);
			}

			// Perform promotion of the part / document.
			ArrayList arPromoteStates = new ArrayList();

			// Collects the states from the current index up to the target, both included. For
			// states [A, B, C, D] with current B and target D, the list is [B, C, D].
			for (int iterCount = currentIndex; iterCount <= targetIndex; iterCount++) {
				arPromoteStates.add(stateList.get(iterCount));
			}

			Iterator itrPromoteStates = arPromoteStates.iterator();
			while (itrPromoteStates.hasNext()) {
				String promoteState = (String) itrPromoteStates.next();

				// Sync only when the states are different.
				if (!promoteState.equalsIgnoreCase(current)) {
					// Signatures are read for the transition from the state last reached to the
					// next state, because current advances at the end of each pass.
					Iterator itrSignature = domObj.getSignatures(context,
							current, promoteState).iterator();
					// Approve the signatures as Part would have been checked in
					// in the previous state.
					while (itrSignature.hasNext()) {
						Signature signature = (Signature) itrSignature.next();
						
						// Signatures whose name starts with "GoTo" are left unapproved; all others
						// are approved before promoting.
						if(!signature.getName().startsWith("GoTo"))
						{
							_logger.debug("syncLCMState# Approving Signature:"
								+ signature.getName());
						domObj.approveSignature(context, signature,
								"Approving signature for PLG");
						}
					}

					domObj.promote(context);

					_logger.debug("syncLCMState# State changed to :"
							+ promoteState);
					// Stops as soon as the target state is reached, even if more entries remain.
					if (promoteState.equalsIgnoreCase(sTargetState)) {

						break;
					}
				}
				// Records the state just reached, so the next signature lookup starts from it.
				current = promoteState;
			}
			
		} else {
			// A target name that is not one of the policy's states is reported as a configuration
			// error.
			throw new Exception("Target State \"" + sTargetState + "\" for the object is incorrectly mentioned in pdm-cust-config.xml");
		}

		_logger.debug("End of method syncLCMState");

	}

	/**
	 * This method will get the extension file of the passed file name
	 * 
	 * @param sFileName
	 *            String value of the file name
	 * @return String - Extension of the file
	 */
	public static String getFileExtn(String sFileName) {

		// Returns the text after the last dot. "a.b.txt" gives "txt", a name with no dot gives "",
		// and a name ending in a dot also gives "".
		_logger.debug("Start of method getFileExtn");
		String sFileExtn = "";
		int iDotIndex = sFileName.lastIndexOf(".");

		if (iDotIndex != -1) {
			sFileExtn = sFileName.substring(iDotIndex + 1);
		}

		_logger.debug("End of method getFileExtn");

		return sFileExtn;
	}

	/**
	 * This method will check if the Parent and child are connected already, if
	 * so it will return the domain relationship ID, else null
	 * 
	 * @param context
	 *            Matrix Context
	 * @param parentDO
	 *            DomainObject
	 * @param relName
	 *            String value of the relationship name
	 * @param chlDO
	 *            DomainObject
	 * @return String - DomainRelationship Id
	 * @throws Exception
	 *             If operation fails
	 */
	public static String findDomainRelationship(Context context,
			DomainObject parentDO, String relName, DomainObject chlDO)
			throws Exception {

		// Returns the id of the first relationship of relName, one level down from parentDO, whose
		// to-side id matches chlDO. Returns null when there is no such relationship. Only objects
		// of the child's own type are queried.
		_logger.debug("Start of method findDomainRelationship");

		String strDomRelId = null;
		SelectList selectStmts = new SelectList();
		selectStmts.addId();
		selectStmts.add(DomainConstants.SELECT_TO_ID);
		StringList tempObjInfoList = new StringList(2);
		_logger.debug("From object :  {}  {} To Object : {} {}",
				new Object[] { parentDO.getName(), parentDO.getRevision(),
						chlDO.getName(), chlDO.getRevision() });

		tempObjInfoList.add(DomainConstants.SELECT_TYPE);
		tempObjInfoList.add(DomainConstants.SELECT_ID);

		Map objMap = chlDO.getInfo(context, tempObjInfoList);

		String objType = (String) objMap.get(DomainConstants.SELECT_TYPE);
		String objId = (String) objMap.get(DomainConstants.SELECT_ID);

		MapList ml = parentDO.getRelatedObjects(context, relName, objType,
				false, true, 1, null, selectStmts, null, (String) null, 0,
				null, null, null);
		Iterator itr = ml.iterator();
		while (itr.hasNext()) {
			Map previousRelMap = (Map) itr.next();
			String matchingToId = (String) previousRelMap
					.get(DomainConstants.SELECT_TO_ID);
			// Ids are compared ignoring case.
			if (objId.equalsIgnoreCase(matchingToId)) {
				_logger.debug("findDomainRelationship# From and To objects are already connected!");
				String tempRelId = (String) previousRelMap
						.get(DomainConstants.SELECT_ID);

				_logger.debug("End of method findDomainRelationship");
				return tempRelId;
			}
		}

		_logger.debug("End of method findDomainRelationship");
		return strDomRelId;
	}

	/**
	 * This method will check if a string is blank
	 * 
	 * @param strData
	 *            String value to be checked
	 * @return boolean flag of blank value string (true) or not (false)
	 */
	public static boolean isBlank(String strData) {
		if ((strData == null) || strData.equals(""))
			return true;

		return false;
	}

	public static Properties xpgAdapterCfgProp = new Properties();

	/**
	 * This method will get the value from the xpgAdapter-config.properties
	 * file.
	 * 
	 * @param strKey
	 *            String value of the Key property
	 * @return String - Value of the property
	 */
	public static String getXPGAdapterConfigProperty(String strKey )
			throws xpgException {

		String sResult = "";
		try {
			// Failures of the loader are rethrown as xpgException. A blank or missing value is
			// returned as it came, and any other value is trimmed.
			sResult = XPGAdaptorInfraConfigLoader.getInstance().getProperty(
					strKey);
		} catch (Exception ex) {
			throw new xpgException("Error :", ex);
		}

		if (!isBlank(sResult)) {
			sResult = sResult.trim();
		}
		return sResult;
	}

	private static boolean bProductCentralExists = false;

	/**
	 * This method will check if the Product Central Toolkit is installed or
	 * not.
	 * 
	 * @param context
	 *            Matrix Context
	 * @return boolean flag indicating true if installed and false if not
	 *         installed
	 */

	public static boolean isProductCentralExists(Context context) {

		// Only a positive result is cached. When the toolkit is not found, the MQL program runs
		// again on every call.
		if (bProductCentralExists) {
			_logger.debug("Product Central Installed:" + bProductCentralExists);
			return true;
		}

		String strInstalledAppDetail = "";
		try {
			// The installed-application report is searched for "ProductLine". If the MQL call
			// fails, the error is logged and the method reports false.
			strInstalledAppDetail = MqlUtil.mqlCommand(context,
					"exec prog eServiceHelpAbout.tcl");
		} catch (FrameworkException e) {
			_logger.error("bProductCentralExists# Error in getting installed Apps detail!"
					+ e);
		}

		if ((!isBlank(strInstalledAppDetail))
				&& (strInstalledAppDetail.indexOf("ProductLine") != -1)) {
			bProductCentralExists = true;
			_logger.debug("bProductCentralExists# Apps Installed:"
					+ strInstalledAppDetail);
			return true;
		}

		return false;
	}

	/**
	 * This method will map the state of the given part to the local state of
	 * its registered policy and sync the part to that state. Only parts whose
	 * state maps to the "In Work" state are accepted.
	 * 
	 * @param context
	 *            Matrix Context
	 * @param cmc
	 *            CfgConfigManager
	 * @param objPart
	 *            DomainObject
	 * @param hmpMapAttributes
	 *            Map of the value of the attributes
	 * @throws Exception
	 *             If operation fails
	 * @throws MatrixException
	 *             If operation fails
	 */
	public static void syncPartLCMState(Context context, CfgConfigManager cmc,
			DomainObject objPart, Map hmpMapAttributes)
			throws MatrixException, Exception {

		// Only registered policies are handled. The incoming "current" state is mapped to the
		// local state name, and only a mapping to the preliminary (In Work) state is accepted. Any
		// other state throws xpgException. Unregistered policies are only logged.
		_logger.debug("Start of method syncPartLCMState");

		String properPolicy = objPart.getInfo(context,
				DomainConstants.SELECT_POLICY);
		_logger.debug("Policy of the part is " + properPolicy);

		// A blank alias means the policy is not registered, and no state sync is done.
		String strLocalPolicy = FrameworkUtil.getAliasForAdmin(context,
				DomainConstants.SELECT_POLICY, properPolicy, true);

		// Do policy conversion, if it is V6 registered policy
		if (!isBlank(strLocalPolicy)) {
			String sParseState = (String) hmpMapAttributes.get("current");
			String sMappedTo = xpgCMOUtilities.getLCMLocalStateName(cmc,
					sParseState, strLocalPolicy);

			if (sMappedTo
					.equalsIgnoreCase(DomainConstants.STATE_PART_PRELIMINARY)) {
				// These RPE flags stay "true" while syncLCMState runs, and are set back to "false"
				// after it, even if it throws.
				PropertyUtil.setRPEValue(context, "MX_SKIP_SPECS_CONNECTED_CHECK", "true", true);
				PropertyUtil.setRPEValue(context, "MX_SKIP_PART_PROMOTE_CHECK", "true", true);

				// sMappedTo has already matched the preliminary state at this point.
				if (!isBlank(sMappedTo)) {
					try {
					xpgMiscUtilities.syncLCMState(context, sMappedTo,
							objPart);
					} finally {
					PropertyUtil.setRPEValue(context, "MX_SKIP_PART_PROMOTE_CHECK", "false", true);
					PropertyUtil.setRPEValue(context, "MX_SKIP_SPECS_CONNECTED_CHECK", "false", true);
					}
				} else {
					throw new xpgException("The State \""
							+ sParseState + "\" for the object \""
							+ objPart.getName() + "\" whose policy is \""
							+ properPolicy
							+ "\" is incorrectly mapped in pdm-cust-config.xml");
				}
			} else {
				throw new xpgException("The State \""
						+ sParseState + "\" for the object \""
						+ objPart.getName() + "\" whose policy is \""
						+ properPolicy
						+ "\" is not valid for import. Always import a Part in \"In Work\" state");
			}
		} else {
			_logger.debug("Ignoring \"" + properPolicy
					+ "\" since it is not a V6 registered policy");
		}
		_logger.debug("End of method syncPartLCMState");

	}

	/**
	 * This method will demote the object to the targeted state
	 * 
	 * @param context
	 *            Matrix Context
	 * @param sTargetState
	 *            String value of the target state to be demoted to
	 * @param objDO
	 *            DomainObject
	 * @throws MatrixException
	 *             If operation fails
	 */
	public static void demoteLCMState(Context context, String sTargetState,
			DomainObject objDO) throws MatrixException {
		// Demotes one step at a time from the current state toward sTargetState. The target is
		// expected to lie before the current state in the policy.
		_logger.debug("Start of method demoteLCMState");
		_logger.debug(" Object Info:"
				+ objDO.getInfo(context, xpgBOMConstants.slBasics));
		_logger.debug(" TargetSatate:" + sTargetState);
		String strCurrentState = objDO.getInfo(context,
				DomainConstants.SELECT_CURRENT);
		_logger.debug(" Current state:" + strCurrentState);
		ArrayList<String> stateList = new ArrayList<String>();
		Iterator itrState = objDO.getStates(context).iterator();
		while (itrState.hasNext()) {
			State state = (State) itrState.next();
			stateList.add(state.getName());
		}
		int currentIndex = stateList.indexOf(strCurrentState);
		int targetIndex = stateList.indexOf(sTargetState);
		ArrayList demoteStates = new ArrayList();
		// Lists the states below the current one down to the target. With current index 3 and
		// target index 1, the list holds the states at indexes 2 and 1.
		for (int iterCount = currentIndex; iterCount > targetIndex; iterCount--) {
			demoteStates.add(stateList.get(iterCount - 1));
		}
		Iterator itrPromoteStates = demoteStates.iterator();
		while (itrPromoteStates.hasNext()) {
			String demoteState = (String) itrPromoteStates.next();

			// Sync only when the states are different.
			if (!demoteState.equalsIgnoreCase(strCurrentState)) {
				_logger.debug("current state after demote "
						+ strCurrentState);
				objDO.demote(context);

				_logger.debug("State changed to :" + demoteState);
				// Stops once the demote reaches the target.
				if (demoteState.equalsIgnoreCase(sTargetState)) {

					break;
				}
			}
			strCurrentState = demoteState;
		}
		_logger.debug("End of method demoteLCMState");
	}

	/**
	 * A static cache of person names, filled on the first call to getUserNameIgnoreCase and shared
	 * by all later calls. It is never cleared, so persons added afterwards are not seen.
	 */
	public static ArrayList arPersName = new ArrayList();

	/**
	 * To convert some illegal/conflict users to V6 users. For example : User
	 * "Corporate" is available in V6 as "corporate"
	 * 
	 * @param context
	 *            Matrix Context
	 * @param strOldUser
	 *            String value of the user before conversion
	 * @return String - User after conversion
	 * @throws FrameworkException
	 *             If operation fails
	 * @throws xpgException
	 *             If operation fails
	 */

	public static String getUserNameIgnoreCase(Context context,
			String strOldUser) throws FrameworkException, xpgException {
		// Returns the stored spelling of a person name. An exact match is tried first, then the
		// first case-insensitive match. Throws xpgException when the name is blank or unknown.
		_logger.debug("Start of Method getUserNameIgnoreCase");
		String strNewUser = null;
		SelectList slSelects = new SelectList(1);
		slSelects.addName();

		// The person list is loaded from the database only while the cache is empty.
		if (arPersName.isEmpty()) {
			MapList mlPersNames = DomainObject.findObjects(context,
					DomainConstants.TYPE_PERSON, "*", "*", "*", "*", "", true,
					slSelects);
			Iterator itrPersNames = mlPersNames.iterator();

			while (itrPersNames.hasNext()) {
				Map mPerson = (Map) itrPersNames.next();
				arPersName.add(mPerson
						.get(DomainConstants.SELECT_NAME));
			}

			// "Corporate" is always accepted, in addition to the database persons.
			arPersName.add("Corporate");
		}

		if (!isBlank(strOldUser)) {
			if (arPersName.contains(strOldUser))
				strNewUser = strOldUser;
			else {
				Iterator itrPersName = arPersName.iterator();

				while (itrPersName.hasNext()) {
					String userfromDB = (String) itrPersName.next();

					// With names differing only by case, the one loaded first wins.
					if (userfromDB.equalsIgnoreCase(strOldUser)) {
						strNewUser = userfromDB;
						break;
					}
				}
			}
		}

		if (isBlank(strNewUser))
			throw new xpgException("The User " + strOldUser
					+ " does not exists in ENOVIA V6 Database");

		_logger.debug("End of Method getUserNameIgnoreCase; User:"
				+ strNewUser);

		return strNewUser;
	}

	/**
	 * This method will check whether the given String value available in the
	 * StringList supplied without case sensitive (ignore case)
	 * 
	 * @param list
	 *            StringList value
	 * @param string
	 *            String value to be searched
	 * @return boolean flag indicating true if found and false if not found
	 */
	public static boolean containsCaseInsensitive(StringList list, String string) {

		// Comparison ignores case. The list must hold only non-null Strings, because of the cast.
		for (Iterator it = list.iterator(); it.hasNext();) {
			if (((String) it.next()).equalsIgnoreCase(string))
				return true;
		}

		return false;
	}

	/**
	 * This method will process the supplied string and return the SiteID which
	 * is not in the TargetSiteId
	 * 
	 * @param strSiteIds
	 *            String value of the Site ID
	 * @param strTargetSiteId
	 *            String value of the Target Site ID
	 * @return String value of the remaining Site ID (apart from the Site ID
	 *         supplied)
	 */

	public static String getRemainingSiteIds(String strSiteIds,
			String strTargetSiteId) {
		// Splits on commas and trims each entry. Entries equal to the target are dropped. For "S1,
		// S2 ,S3" with target "S2" the result is "S1,S3".
		String stringArray[] = strSiteIds.split(",");

		// Stays null when every entry equals the target, so the method returns null rather than
		// "".
		String strSiteIdsToUpdate = null;
		String currentSiteID = "";
		for (int iterCount = 0; iterCount < stringArray.length; ++iterCount) {
			// The target is compared exactly; it is not trimmed and case matters.
			if (stringArray[iterCount].trim().equals(strTargetSiteId)) {
				continue;
			} else {
				if (strSiteIdsToUpdate == null) {
					strSiteIdsToUpdate = stringArray[iterCount].trim();
				} else {
					strSiteIdsToUpdate += ("," + stringArray[iterCount].trim());
				}
			}
		}
		return strSiteIdsToUpdate;
	}

	/**
	 * This method find existing or create new DomainRealtionship
	 * 
	 * @param context
	 *            Matrix Context
	 * @param fromDO
	 *            DomainObject
	 * @param relName
	 *            String value of the Relatinship Name
	 * @param toDO
	 *            DomainObject
	 * @param UniqueInstanceID
	 *            String value of the Unique Instance ID
	 * @return DomainRelationship that is retrieved/created
	 * @throws Exception
	 *             If operation fails
	 * @throws FrameworkException
	 *             If operation fails
	 */

	public static DomainRelationship findOrCreateDomainRelationship_xpg(
			Context context, DomainObject fromDO, String relName,
			DomainObject toDO, String UniqueInstanceID)
			throws FrameworkException, Exception {

		// Looks for an existing relationship of relName from fromDO whose unique instance id
		// matches UniqueInstanceID. If none exists, a new relationship is connected.
		_logger.debug("Start of method findOrCreateDomainRelationship_xpg");
		DomainRelationship relationship = null;
		SelectList selectStmts = new SelectList();
		selectStmts.addId();
		selectStmts.add(DomainConstants.SELECT_TO_ID);

		StringList tempObjInfoList = new StringList(2);
		_logger.debug("From object : " + fromDO.getName() + " To Object : "
				+ toDO.getName());
		tempObjInfoList.add(DomainConstants.SELECT_TYPE);
		tempObjInfoList.add(DomainConstants.SELECT_ID);

		Map objMap = toDO.getInfo(context, tempObjInfoList);

		String objType = (String) objMap.get(DomainConstants.SELECT_TYPE);
		String objId = (String) objMap.get(DomainConstants.SELECT_ID);

		// The where clause filters on the unique instance id with smatch, so only relationships
		// carrying that id are returned.
		MapList ml = fromDO
				.getRelatedObjects(
						context,
						relName,
						objType,
						false,
						true,
						1,
						null,
						selectStmts,
						null,
						xpgBOMConstants.SELECT_ATTRIBUTE_UNIQUEINSTANCEID
								+ " smatch '" + UniqueInstanceID + "'", 0,
						null, null, null);

		String strRelId = null;

		Iterator itr = ml.iterator();

		while (itr.hasNext()) {
			Map previousRelMap = (Map) itr.next();
			String matchingToId = (String) previousRelMap
					.get(DomainConstants.SELECT_TO_ID);
			// A returned relationship that points to another object throws FrameworkException,
			// because the instance id is already used elsewhere.
			if (objId.equalsIgnoreCase(matchingToId)) {
				_logger.debug("findOrCreateDomainRelationship# From and To objects are already connected!");
				String tempRelId = (String) previousRelMap
						.get(DomainConstants.SELECT_ID);
				DomainRelationship dmRelationship = new DomainRelationship(
						tempRelId);
				String strExistingRelUniqueInstaceId = dmRelationship
						.getAttributeValue(context,
								xpgBOMConstants.ATTRIBUTE_UNIQUEINSTANCEID);

				_logger.debug("End of method findOrCreateDomainRelationship");
				// The existing relationship is reused when its instance id equals the requested
				// one, or when it has no instance id at all. In any other case, the loop goes on
				// and a new relationship may be connected.
				if (!isBlank(UniqueInstanceID)
						&& strExistingRelUniqueInstaceId
								.equals(UniqueInstanceID)) {
					return dmRelationship;
				} else if (isBlank(strExistingRelUniqueInstaceId)) {
					return dmRelationship;
				}
			} else {
				throw new FrameworkException(
						"Cannot create DomainRelationship with UniqueInstanceID ["
								+ UniqueInstanceID + "]from "
								+ fromDO.getName() + " to " + toDO.getName()
								+ " since it already exist between "
								+ fromDO.getName() + " and "
								+ (new DomainObject(matchingToId)).getName());
			}
		}

		// To create new DomainRelationship
		if (relationship == null) {
			// To create new or First instance of the relationship
			relationship = DomainRelationship.connect(context, fromDO, relName,
					toDO);
		}

		_logger.debug("End of method findOrCreateDomainRelationship_xpg");
		return relationship;
	}

	/**
	 * This method will validate the event parameters and process them
	 * 
	 * @param context
	 *            Matrix Context
	 * @param hmpEventArgs
	 *            HashMap value of the event args
	 * @return HashMap value of the event args
	 * @throws xpgException
	 *             If operation fails
	 */

	public static HashMap emxplgPreProcessEvent(Context context,
			HashMap hmpEventArgs) throws xpgException {

		// Loads configuration, checks the mandatory event arguments, and resolves ObjectID from
		// SourceObjectsIdentifiers. It then adds DataFilePath, AttachmentsFilePath and
		// EventDirPATH to hmpEventArgs and returns the same map. Any failure is rethrown as
		// xpgException with the message only.
		_logger.debug("Start of method emxplgPreProcessEvent.");

		try {
			xpgConfigurationLoader.getConfigurationLoader();
			boolean bValidData = true;

			String sRootShadowDir = (String) hmpEventArgs.get("RootShadowDir");
			String sDataFileName = (String) hmpEventArgs.get("DataFileName");
			String sAttachmentsFileName = (String) hmpEventArgs
					.get("AttachmentsFileName");
			String sEventId = (String) hmpEventArgs.get("EventId");
			String sSourceSiteIds = (String) hmpEventArgs.get("SourceSiteId");
			String sTargetSiteIds = (String) hmpEventArgs.get("TargetSiteIds");
			_logger.debug("Event Parameters:" + hmpEventArgs);

			// length() is never negative, so only a null value makes an argument invalid here.
			if ((sEventId == null) || (sEventId.length() < 0)) {
				_logger.debug("Invalid Event ID Info is received.");
				bValidData = false;
			} else if ((sRootShadowDir == null) || (sRootShadowDir.length() < 0)) {
				_logger.debug("Invalid Root Directory Path Info is received.");
				bValidData = false;
			} else if ((sAttachmentsFileName == null)
					|| (sAttachmentsFileName.length() < 0)) {
				_logger.debug("Invalid Attachment File Name Info is received.");
				bValidData = false;
			} else if ((sDataFileName == null) || (sDataFileName.length() < 0)) {
				_logger.debug("Invalid Data File Name Info is received.");
				bValidData = false;
			} else if ((sSourceSiteIds == null) || (sSourceSiteIds.length() < 0)) {
				_logger.debug("Invalid source site id.");
				bValidData = false;
			} else if ((sTargetSiteIds == null) || (sTargetSiteIds.length() < 0)) {
				_logger.debug("Invalid target site id : " + sTargetSiteIds);
			}

			String sSourceObjectsIdentifiers = (String) hmpEventArgs
					.get("SourceObjectsIdentifiers");
			String sPhysicalId = "";

			if (sSourceObjectsIdentifiers != null
					&& !"".equalsIgnoreCase(sSourceObjectsIdentifiers)) {
				_logger.debug("SourceObjectsIdentifiers is : "
						+ sSourceObjectsIdentifiers);
				// The physical id is the text after the first "/". Without a "/", the lookup runs
				// with an empty id.
				if (sSourceObjectsIdentifiers.indexOf("/") != -1) {
					sPhysicalId = sSourceObjectsIdentifiers
							.substring(sSourceObjectsIdentifiers.indexOf("/") + 1);
				}
				_logger.debug("PhysicalID is : " + sPhysicalId);
				String sObjectId = xpgCMOUtilities.getAttrFromMxIDorPID(context,
						sPhysicalId, "id", "bus");
				if (sObjectId != null && !"".equalsIgnoreCase(sObjectId)) {
					hmpEventArgs.put("ObjectID", sObjectId);
					_logger.debug("object id is : "
							+ hmpEventArgs.get("ObjectID"));
				} else {
					throw new Exception(
							"Error in retrieving physical ID into SourceObjectsIdentifiers parameter");
				}
			}

			// Checked after the ObjectID lookup, so a lookup failure is reported instead of this
			// message.
			if (!bValidData) {
				throw new xpgException(
						"One of the mandatory arguments is not proper.\n");
			}
			computeAbsolutePathOfXMLFiles(hmpEventArgs);
		} catch (Exception ex) {
			throw new xpgException("Error in preprocessing the Event Args:"
					+ ex.getMessage());
		}

		_logger.debug("End of method emxplgPreProcessEvent.");

		return hmpEventArgs;

	}

	/**
	 * This method will compute the absolute path for the XML file
	 * 
	 * @param hmpEventArgs
	 *            HashMap value of the data from XML file
	 */

	private static void computeAbsolutePathOfXMLFiles(Map hmpEventArgs) {

		// EventShadowDir must be present; a null value throws NullPointerException.
		_logger.debug("Start of Method computeAbsolutePathOfXMLFiles");

		StringBuffer sbDataFile = new StringBuffer();
		StringBuffer sbAttachFile = new StringBuffer();
		StringBuffer sbEventDir = new StringBuffer();

		String sDataFileName = (String) hmpEventArgs.get("DataFileName");
		_logger.debug("computeAbsolutePathOfXMLFiles# sdataFileName:"
				+ sDataFileName);
		String sAttachFileName = (String) hmpEventArgs
				.get("AttachmentsFileName");
		_logger.debug("computeAbsolutePathOfXMLFiles# sattachFileName:"
				+ sAttachFileName);
		String sEventShadowDir = (String) hmpEventArgs.get("EventShadowDir");
		_logger.debug("computeAbsolutePathOfXMLFiles# sEventShadowDir:"
				+ sEventShadowDir);
		String sRootShadowDir = (String) hmpEventArgs.get("RootShadowDir");
		_logger.debug("computeAbsolutePathOfXMLFiles# sRootShadowDir:"
				+ sRootShadowDir);

		// Only the last path segment of EventShadowDir is kept, and it is re-rooted under
		// RootShadowDir. With EventShadowDir "/tmp/x/ev42", RootShadowDir "/data" and file
		// "d.xml", the data path is "/data/ev42/d.xml".
		String sShadowDir = sEventShadowDir.substring(sEventShadowDir.lastIndexOf(File.separator) + 1,
				sEventShadowDir.length());

		_logger.debug("computeAbsolutePathOfXMLFiles# sShadowDir:"
				+ sShadowDir);

		sbEventDir.append(sRootShadowDir).append(File.separator).append(
				sShadowDir);

		sbDataFile.append(sRootShadowDir).append(File.separator).append(
				sShadowDir).append(File.separator).append(sDataFileName);
		_logger.debug("computeAbsolutePathOfXMLFiles# dataFilePath:"
				+ sbDataFile);

		sbAttachFile.append(sRootShadowDir).append(File.separator).append(
				sShadowDir).append(File.separator).append(sAttachFileName);

		_logger.debug("computeAbsolutePathOfXMLFiles# attachFilePath:"
				+ sbAttachFile);
		_logger.debug("End of Method computeAbsolutePathOfXMLFiles");

		// The values are stored as StringBuffer objects, so readers call toString() on them.
		hmpEventArgs.put("DataFilePath", sbDataFile);
		hmpEventArgs.put("AttachmentsFilePath", sbAttachFile);
		hmpEventArgs.put("EventDirPATH", sbEventDir);

	}

	/**
	 * This method will write the Product Definition Container into the XML
	 * files.
	 * 
	 * @param pdcProdCfgCont
	 *            ProductDefsContainer value of Product Definition Container
	 * @param hmpEventArgs
	 *            HashMap value of the data from XML file
	 * @return int - always zero; write errors are only logged
	 */

	public static int emxplgWritePDCToXMLFile(
			ProductDefsContainer pdcProdCfgCont,
			HashMap hmpEventArgs) {

		// DataFilePath and AttachmentsFilePath must already be in the map, as set by
		// emxplgPreProcessEvent. Otherwise toString() throws NullPointerException.
		_logger.debug("Start of method emxplgWritePDCToXMLFile()");

		int iReturnCode = xpgBOMConstants.SUCCESS;

		try {

			ObjectModelXMLReadWriteFactory omfRWFactory = new ObjectModelXMLReadWriteFactory();
			omfRWFactory.writeBOMContainer(pdcProdCfgCont, hmpEventArgs.get(
					"DataFilePath").toString(), hmpEventArgs.get(
					"AttachmentsFilePath").toString());

		} catch (WriterException we) {
			_logger.error("Error in writing in the xml files." + we);
		}

		_logger.debug("End of method emxplgWritePDCToXMLFile()");

		return iReturnCode;
	}

	/**
	 * This method will process the info from the Product Config Container
	 * 
	 * @param context
	 *            Matrix Context
	 * @param strPartObjectId
	 *            String value of the existing Part in the database
	 * @param pdcProdCfgCont
	 *            ProductDefsContainer value of Product Definition Container
	 * @param bisRootPartStructure
	 *            boolean flag indicating true for Root part (Assembly) and false
	 *            for Child Part (Item)
	 * @param cmc
	 *            CfgConfigManager
	 * @param eventDirPath
	 *            String Event directory Path information
	 * @throws Exception
	 *             If operation fails
	 */

	public static void emxplgProcessStructure(Context context,
			String strPartObjectId, ProductDefsContainer pdcProdCfgCont,
			boolean bisRootPartStructure, CfgConfigManager cmc,
			String eventDirPath) throws Exception {

		// Adds the part and its whole EBOM tree to pdcProdCfgCont, depth first. Where-used parents
		// are added only for the root call.
		_logger.debug("Start of method emxplgProcessStructure");

		Part partObject = new Part(strPartObjectId);

		// Create Cfg Item object from Part Found. If not present create new
		// Cfg Item.
		ItemRevision rootItemRevision = xpgCMOUtilities
				.addChildItemAndItemRevision(context, cmc, strPartObjectId,
						pdcProdCfgCont, bisRootPartStructure);
		Item childItem = rootItemRevision.getParentItem();

		xpgPartUtilities.setAttrPartType(context, childItem, partObject);

		if (bisRootPartStructure) {
			processRootPartForWhereUsedInfo(context, cmc, pdcProdCfgCont,
					partObject, rootItemRevision);
		}

		// Get Part Specifications.
		xpgPartUtilities.processPartDocuments(context, cmc, pdcProdCfgCont,
				strPartObjectId, rootItemRevision, eventDirPath.toString(),
				DomainConstants.RELATIONSHIP_PART_SPECIFICATION);
		// Get Reference Documents.
		xpgPartUtilities.processPartDocuments(context, cmc,
				pdcProdCfgCont, strPartObjectId, rootItemRevision,
				eventDirPath.toString(),
				DomainConstants.RELATIONSHIP_REFERENCE_DOCUMENT);

		// Process Part and its assembly structure.
		SelectList slPartSelect = xpgPartUtilities.getSelEBOMAttrs(context,
				strPartObjectId);

		// Reads one EBOM level; deeper levels come from the recursive call per child.
		MapList mlPartInfo = partObject.getEBOMs(context, new StringList(),
				slPartSelect, false, (short) 1, false);
		Iterator itrPartInfo = mlPartInfo.iterator();

		while (itrPartInfo.hasNext()) {
			Map mConnectedPart = (Map) itrPartInfo.next();
			String strChildPartId = (String) mConnectedPart
					.get(DomainConstants.SELECT_TO_ID);
			String strRelationshipId = (String) mConnectedPart
					.get(DomainConstants.SELECT_ID);
			Part chldPart = new Part(strChildPartId);

			HashMap hmpExportResult = xpgPartUtilities.isPartExportable(
					context, chldPart);

			boolean bCheck = ((Boolean) hmpExportResult.get("resultCheckCode"))
					.booleanValue();
			// Children that are not exportable are skipped along with their whole subtree.
			if (bCheck == false)
				continue;

			// Process child part now.
			ItemRevision childIR = xpgCMOUtilities
					.addChildItemAndItemRevision(context, cmc, strChildPartId,
							pdcProdCfgCont, false);
			Item newChildItem = childIR.getParentItem();
			xpgPartUtilities.setAttrPartType(context, newChildItem, chldPart);
			// Add Product Structure and Assembly.
			xpgCMOUtilities.addAssemblyToItemRevision(context, cmc,
					rootItemRevision, strRelationshipId, childIR);

			// Process the child part's structure recursively.
			if (bCheck) {
				// bCheck is always true here, so every exportable child is expanded.
				emxplgProcessStructure(context, strChildPartId,
						pdcProdCfgCont, false, cmc, eventDirPath);
			}

		}

		_logger.debug("End of method emxplgProcessStructure");

	}

	/**
	 * This method will process the parent Part for where used information
	 * 
	 * @param context
	 *            Matrix Context
	 * @param cmc
	 *            CfgConfigManager
	 * @param pdcProdCfgCont
	 *            ProductDefsContainer value of Product Definition Container
	 * @param partObject
	 *            Part value
	 * @param rootPartItemRevision
	 *            ItemRevision of the root part
	 * @throws Exception
	 *             If operation fails
	 */

	private static void processRootPartForWhereUsedInfo(Context context,
			CfgConfigManager cmc, ProductDefsContainer pdcProdCfgCont,
			Part partObject, ItemRevision rootPartItemRevision)
			throws Exception {

		// Adds as parents the EBOM parents that have a unique id and, when BOM_Type is configured,
		// the matching BOM type.
		_logger.debug("Start of Method processRootPartForWhereUsedInfo");

		String strPartId = partObject.getInfo(context, DomainConstants.SELECT_ID);

		// Get Parent Part Details.
		StringList slParentPartSelects = new StringList();
		slParentPartSelects.add(DomainConstants.SELECT_ID);
		slParentPartSelects.add(DomainConstants.SELECT_POLICY);
		slParentPartSelects.add(xpgBOMConstants.SELECT_ATTRIBUTE_UNIQUEID);

		// Get Parent Part Ids.
		MapList mlParentPartsInfo = xpgPartUtilities.getEBOMParentPart(context,
				strPartId);

		Iterator itrParentPartInfo = mlParentPartsInfo.iterator();

		String strParntPartId = "";
		String strUniqueID = "";
		String strRelId = "";

		Map mParent = null;
		while (itrParentPartInfo.hasNext()) {
			mParent = (Map) itrParentPartInfo.next();

			strParntPartId = (String) mParent.get(DomainConstants.SELECT_ID);
			strUniqueID = (String) mParent
					.get(xpgBOMConstants.SELECT_ATTRIBUTE_UNIQUEID);

			DomainObject doParentPart = new DomainObject(strParntPartId);
			String aBOMType = doParentPart.getAttributeValue(context,
					xpgBOMConstants.ATTRIBUTE_BOM);
			String allowedBOMType = "";
			// The configured BOM_Type is read again for each parent.
			allowedBOMType = getXPGAdapterConfigProperty("BOM_Type");

			if (!isBlank(allowedBOMType)) {
				if (!aBOMType.equalsIgnoreCase(allowedBOMType)) {
					_logger.debug("The BOM Type for the part"
							+ doParentPart.getName() + "does not qualify for export!!!");
					continue;
				}
			}

			if (!xpgMiscUtilities.isBlank(strUniqueID)) {

				ItemRevision partItemRevision = xpgCMOUtilities
						.addItemAndItemRevision(context, cmc, strParntPartId,
								pdcProdCfgCont, false);

				// The relationship id is read from the "id[connection]" key of the parent map.
				strRelId = (String) mParent
						.get(DomainConstants.SELECT_ID + "[connection]");
				xpgCMOUtilities.addAssemblyToItemRevision(context, cmc,
						partItemRevision, strRelId, rootPartItemRevision);

				_logger.debug("Parent Part Info added; Unique Id: "
						+ strUniqueID);

			}

		}

		_logger
				.debug("End of Method processRootPartForWhereUsedInfo");

	}

	/**
	 * This method will process the Event and writes into the Matrix datbase
	 * 
	 * @param context
	 *            Matrix Context
	 * @param hmpEventArgs
	 *            HashMap value of the Arguments
	 * @return boolean flag indicating true for failure and false for success
	 * @throws Exception
	 *             If operation fails
	 */
	public static boolean emxplgProcessEvent(Context context, HashMap hmpEventArgs)
			throws Exception {

		// Reads the event XML, writes it to the database, and then optionally runs the VPLM sync.
		// Returns true on failure, in which case the sync is skipped.
		_logger.debug("Start of Method emxplgProcessEvent");
		boolean bFailure = false;

		CfgConfigManager cmc = CfgConfigManager.getInstance();

		// Read PDC object from the input XML file for the event.
		ProductDefsContainer pdcProdCfgCont = emxplgReadPDCFromXMLFile(
				cmc, hmpEventArgs);
		
		bFailure = emxplgWriteMatrixData(pdcProdCfgCont, context, cmc,
				hmpEventArgs);
		if (bFailure) {
			return bFailure;
		}
		// Perform the VPLM sync when viewable export and VPLMSync are enabled
		if (System.getenv("XPGExportViewable") != null) {
			if (System.getenv("XPGExportViewable")
					.equalsIgnoreCase("true")) {
				if (getXPGAdapterConfigProperty("VPLMSync")
						.equalsIgnoreCase("TRUE")) {
					_logger.debug("Performing VPLMSync");
					xpgVPLMSynchronization.performVPLMSync(context, pdcProdCfgCont);

				}
			}
		}

		_logger.debug("End of Method emxplgProcessEvent");
		return bFailure;

	}

	/**
	 * This method will wite the data from Product Config Container into the V6
	 * database
	 * 
	 * @param pdcProdCfgCont
	 *            ProductDefsContainer value of the Product Config Container
	 * @param context
	 *            Matrix Context
	 * @param cmc
	 *            CfgConfigManager
	 * @param hmpEventArgs
	 *            HashMap of the arguments
	 * @return boolean flag indicating true for failure and false for success
	 * @throws Exception
	 *             If operation fails
	 */
	private static boolean emxplgWriteMatrixData(
			ProductDefsContainer pdcProdCfgCont,
			Context context, CfgConfigManager cmc,
			HashMap hmpEventArgs) throws Exception {

		// Returns true at the first failure. Product defs and revisions after it are not
		// processed.
		boolean bFailure = false;

		_logger.debug("Start of Method emxplgWriteMatrixData");
		int noOfPDF = pdcProdCfgCont.numProductDefs();

		_logger.info("No of Product Defs are " + noOfPDF);
		ItemRevision preferredItemRevision;

		for (int iItemCount = 0; iItemCount < noOfPDF; iItemCount++) {
			Item itm = pdcProdCfgCont.getProductDefAt(iItemCount);

			// A product def without a config object stops the whole write and reports failure.
			if (itm.getCfgObject() == null) {
				_logger.error("emxplgWriteMatrixData# Error: cfgObject is null. RemoteCusType mapping in pdm-cust-config may be wrong.");
				return true;
			}
			preferredItemRevision = null;
			int noOfItemRevs = itm.numItemRevisions();
			_logger.info("No of Item Revisions for product def are  "
					+ noOfItemRevs);
			int noOfItemKeyAttrs = itm.numKeyAttributes();
			_logger.info("No of key Attributes of Item are  ["
					+ noOfItemKeyAttrs + "]");
			int noOfItemNonKeyAttrs = itm.numNonKeyAttrs();
			_logger.info("No of Nonkey Attributes of Item are  ["
					+ noOfItemNonKeyAttrs + "]");

			// Reconciliation.
			for (int iItemRevCount = 0; iItemRevCount < noOfItemRevs; iItemRevCount++) {
				ItemRevision itemRevision = itm
						.getItemRevisionByRevIndex(iItemRevCount);
				preferredItemRevision = itemRevision;
				for (int i = 0; i < preferredItemRevision.numNonKeyAttrs(); i++) {
					if (preferredItemRevision.getNonKeyAttr(i).getName()
							.equalsIgnoreCase("revision")) {
						preferredItemRevision.getNonKeyAttr(i);
						break;
					}
				}

				// Defaults to true when the container has no updateChildMode gateway attribute.
				boolean bUpdateChildMode = true;

				Attribute attr = pdcProdCfgCont
						.getGatewayAttribute("updateChildMode");
				if (attr != null) {
					bUpdateChildMode = attr.getValue().getBoolValue();
				}
				// Where-used info for a revision is processed only after that revision was
				// reconciled successfully.
				bFailure = reconcileItemRevision(context, itemRevision, cmc,
						bUpdateChildMode, hmpEventArgs);
				if (bFailure) {
					return bFailure;
				}

				processWhereUsedInfo(context, cmc, itemRevision,
						pdcProdCfgCont);

			}
		}

		_logger.debug("End of Method emxplgWriteMatrixData");
		return bFailure;
	}

	/**
	 * This method will take the data of the ItemRevison and do V6 reconciliation
	 * 
	 * @param context
	 *            Matrix Context
	 * @param stdItemRevisionPart
	 *            ItemRevision of the Item Revision from Product Config Container
	 * @param cmc
	 *            CfgConfigManager
	 * @param bUpdateChildMode
	 *            boolean flag of the update child mode from Product Config
	 *            Container
	 * @param hmpEventArgs
	 *            HashMap of the arguments
	 * @return boolean flag indicating true for failure and false for success
	 * @throws Exception
	 *             If operation fails
	 */

	private static boolean reconcileItemRevision(Context context,
			ItemRevision stdItemRevisionPart, CfgConfigManager cmc,
			boolean bUpdateChildMode, HashMap hmpEventArgs)
			throws Exception {

		// Finds, creates or revises the part, sets its attributes, documents and child structure,
		// and then syncs its lifecycle state. Returns true only when no part could be obtained.
		_logger.debug("Start of Method reconcileItemRevision");

		boolean bFailure = false;
		DomainObject domPart = null;

		// Create PLMCoreMap from cmo object and then populate the attributes on
		// the DS object.
		Map dsProductData = xpgCMOUtilities.getCMOAttrMap(context,
				stdItemRevisionPart, true);

		// Reconciliation.
		if (System.getenv("XPGWithoutRevisionFamily")!=null && 
				!("false".equals(System.getenv("XPGWithoutRevisionFamily")))) {
			domPart = xpgPartUtilities.findOrCreateOrRevisePart(context,
			 		dsProductData);			
		}
		else{
		    domPart = xpgPartUtilities.findOrCreateOrRevisePartWithRevisionFamily(context,
					dsProductData);
		}

		if (null == domPart) {
			return true;
		}
		else {
		// Reconcile the attributes.
		Map sRConAttributes = xpgPartUtilities.processPartToEBOMAttribute(
				context, cmc, stdItemRevisionPart, true);

		domPart.setAttributeValues(context, sRConAttributes);

		// Every reconciled part is marked with isVPMVisible set to "false".
		domPart.setAttributeValue(context, "isVPMVisible", "false");

			// Process document streams.
		Map mapDocRel = xpgPartUtilities.processPartDocRelation(context, cmc,					
					hmpEventArgs.get("EventDirPATH").toString(),
					stdItemRevisionPart, domPart, bUpdateChildMode);

			// Process next level.
			xpgPartUtilities.processBottomUpProductStructure(context, cmc,
					stdItemRevisionPart, domPart, hmpEventArgs.get("EventDirPATH").toString(), mapDocRel, bUpdateChildMode);

			// Sync the LCM state of the Part.
			syncPartLCMState(context, cmc, domPart, dsProductData);
			
		}
		_logger.debug("End of Method reconcileItemRevision");
		return bFailure;
	}

	/**
	 * This method will read the Product Config Container from the XML file
	 * 
	 * @param cmc
	 *            CfgConfigManager
	 * @param hmpEventArgs
	 *            HashMap of the arguments
	 * @return ProductDefsContainer containing the information about the Product
	 *         Def
	 * @throws Exception
	 *             If operation fails
	 */

	private static ProductDefsContainer emxplgReadPDCFromXMLFile(
			CfgConfigManager cmc, HashMap hmpEventArgs) throws Exception {
		// DataFilePath and SourceSiteId must be in hmpEventArgs. Parse errors and all other errors
		// are both rethrown as xpgException.
		ProductDefsContainer pdcContainer = null;
		try {

			ObjectModelXMLReadWriteFactory omfRWFactory = new ObjectModelXMLReadWriteFactory();
			pdcContainer = omfRWFactory.readBOMContainer(
					hmpEventArgs.get("DataFilePath").toString(),hmpEventArgs.get("SourceSiteId").toString());

		} catch (ParserException pe) { 
			throw new xpgException("Error in parsing data xml", pe);
		} catch (Exception e) {
			_logger.error("Error in reading emxplgReadPDCFromXMLFile");
			throw new xpgException("Error in reading emxplgReadPDCFromXMLFile", e);
		}
		return pdcContainer;

	}

	/**
	 * This method will process the Where used information from the V6 server
	 * 
	 * @param context
	 *            Matrix Context
	 * @param cmc
	 *            CfgConfigManager
	 * @param stdItemRevision
	 *            ItemRevision containing the information about the Item Revision
	 * @param pdcProdCfgCont
	 *            ProductDefsContainer value of the Product Config Container
	 * @throws Exception
	 *             If operation fails
	 */

	private static void processWhereUsedInfo(Context context,
			CfgConfigManager cmc, ItemRevision stdItemRevision,
			ProductDefsContainer pdcProdCfgCont) throws Exception {

		// Scans every item revision in the container for product structures whose assembly child
		// is the parent item of stdItemRevision. For the last such match, extra GBOM connections
		// are disconnected from the found part.
		int itemsCount = pdcProdCfgCont.numItems();
		ItemRevision hardwarePrdRev = null;

		for (int iItemCount = 0; iItemCount < itemsCount; iItemCount++) {
			Item itm = pdcProdCfgCont.getItemAt(iItemCount);
			int noOfItemRevs = itm.numItemRevisions();
			for (int iItemRevCount = 0; iItemRevCount < noOfItemRevs; iItemRevCount++) {
				ItemRevision itemRev = itm.getItemRevisionByRevIndex(iItemRevCount);

				if (itemRev.getObjectType().equalsIgnoreCase(
						"type_HardwareProduct")) {
					hardwarePrdRev = itemRev;
				}

				int noOfRevPS = itemRev.numProductStructures();
				for (int iRevPSCount = 0; iRevPSCount < noOfRevPS; iRevPSCount++) {
					AssemblyRelation assmRel;
					ProductStructure prodStructure = itemRev.getProductStructureAt(iRevPSCount);
					if (prodStructure == null) {
						continue;
					}
					int numOfAssemblyRel = prodStructure.numAssemblyRelations();
					StringList slParentPartInfo = new StringList();
					Map mPartObjectInfo = new HashMap();
					ArrayList alExistingGBOMs = new ArrayList();
					String strInstanceId = "";
					DomainObject domPart = null;
					for (int iARCount = 0; iARCount < numOfAssemblyRel; iARCount++) {
						assmRel = prodStructure.getAssemblyRelation(iARCount);
						mPartObjectInfo = xpgCMOUtilities.getCMOAttrMap(context, assmRel, false);
						strInstanceId = (String) mPartObjectInfo.get(xpgBOMConstants.ATTRIBUTE_UNIQUEINSTANCEID);
						Item assmPart = assmRel.getChildItem();
						// Items are compared by identity, not by equals.
						if (stdItemRevision.getParentItem() == assmPart) {

							Map dsProductData = xpgCMOUtilities
									.getCMOAttrMap(context, itemRev, true);							
							xpgCMOUtilities.getCMOAttrMap(context, stdItemRevision, true);
							
							
							domPart = xpgPartUtilities.findPart(context, dsProductData);
						}
					}
					
					if (domPart != null) {
						// alExistingGBOMs is always empty when passed here.
						xpgPartUtilities.disconnectExtraGBOMs(context, domPart,
								xpgBOMConstants.RELATIONSHIP_GBOM_FROM, alExistingGBOMs);						
					}
				}
			}
		}
	}

	/*
	 * This method returns a random UUID string
	 * 
	 * @param (none)
	 * 
	 * @return UUID string
	 */
	public static String getUUID() {
	
		       return UUID.randomUUID().toString();

	}

	/**
	 * This method will pre-checks the given business object.
	 * 
	 * @param context
	 *            matrix context
	 * @param strObjectId
	 *            id of the BO
	 * @return exportable result map
	 * 
	 */
	public static HashMap checkBeforeSendingXPDMRequest(Context context, String strObjectId) {

		// If isPartExportable throws, the result becomes resultCheckCode false with an empty
		// message.
		HashMap resultMap = new HashMap();

		try {
			DomainObject thisObj = new DomainObject(strObjectId);
			resultMap = xpgPartUtilities.isPartExportable(context, thisObj);
			
		} catch (Exception e) {
			resultMap.put("resultCheckCode", new Boolean(false));
			resultMap.put("resultCheckMessage", "");		
		}

		/**
		 * Result overrides controlled by environment variables
		 */
		if (System.getenv("ADL_ODT_IN") != null) {
			if (System.getenv("XPG_Null_ResultCode") != null) {
				resultMap.put("resultCheckCode", new Boolean(""));
				resultMap.put("resultCheckMessage", "");
			}
			if (System.getenv("XPG_nonboolean_ResultCode") != null) {
				resultMap.put("resultCheckCode", new Boolean("fakecode"));
				resultMap.put("resultCheckMessage", "fakemessege");
			}
			if (System.getenv("XPG_ResultMap_NULL") != null) {
				resultMap = null;
			}
		}

		return resultMap;

	}

}
