/*
 * Synchronizes a product structure with VPLM by resolving CMO item revisions to database object
 * ids and invoking the VPLMIntegSyncWithVPLM JPO on each id. performVPLMSync takes the last
 * revision of the first product def in the container and syncs it. If that revision's object type
 * is type_HardwareProduct and xpgMiscUtilities.isProductCentralExists returns true, it then syncs
 * the last revision of every child item of every assembly relation in every product structure.
 * getIDFromItemRev finds each object by the type, name and revision in the CMO attribute map.
 * callVPLMSyncJPO throws when the JPO reports "false", so a failed sync stops all the syncs that
 * would follow it.
 */
package com.ds.enovia.xpg.utils;

import com.ds.enovia.XPG.AdaptorInfra.Util.LoggerUtil;
import com.gssl.products.gateway.core.cmo.pdm.Item;
import com.gssl.products.gateway.core.cmo.pdm.ItemRevision;
import com.gssl.products.gateway.core.cmo.pdm.ProductDefsContainer;
import com.gssl.products.gateway.core.cmo.pdm.ProductStructure;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.MapList;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.SelectList;

import org.slf4j.Logger;

public class xpgVPLMSynchronization 
{
    private static Logger _logger = LoggerUtil.getEBOMLogger();

    public static String performVPLMSync(Context context, ProductDefsContainer rootPdc)
            throws Exception 
	  {

	    _logger.debug("Start of performVPLMSync");

	    String sStatus = "";

	    String ID = "";

	    String Revision = "";

	    // Only the product def at index 0 is used, and its revision is the one at the highest
	    // index: with 3 revisions, numItemRevisions() - 1 selects index 2.
	    Item rootItem = rootPdc.getProductDefAt(0);

	    ItemRevision rootRev = rootItem.getItemRevisionByRevIndex(rootItem
	                                                                .numItemRevisions() - 1);

	    Map infoMap = xpgCMOUtilities.getCMOAttrMap(context, rootRev, true);
	    String sTypeName = rootRev.getObjectType();

	    ID = getIDFromItemRev(context, rootRev);

	    // The root's status is the value this method returns; the child syncs do not change it.
	    sStatus = callVPLMSyncJPO(context, ID);


	    // The child pass runs only after the root sync has returned without throwing.
	    if (sTypeName.equals("type_HardwareProduct") && xpgMiscUtilities.isProductCentralExists(context))
	    {
	        VPLMSyncPartUnderProduct(context, rootRev);
	    }

	    _logger.debug("End of performVPLMSync");

	    return sStatus;
	  }

    private static void VPLMSyncPartUnderProduct(Context context, ItemRevision rootRev)
            throws Exception 
	  {
	    _logger.debug("Start of VPLMSyncPartUnderProduct");

	    String sViewName = "";

	    int numProdStruct = rootRev.numProductStructures();

	    for (int i = 0; i < numProdStruct; i++) 
	    {
	      ProductStructure ps = rootRev.getProductStructureAt(i);

	      sViewName = ps.getViewName();

	      int numAssemRel = ps.numAssemblyRelations();

	      for (int k = 0; k < numAssemRel; k++) 
	      {

	        // Only the direct child of each assembly relation is synced, always at its last
	        // revision; children of those children are not visited here.
	        Item topPart = ps.getAssemblyRelation(k).getChildItem();

	        ItemRevision topRev = topPart.getItemRevisionByRevIndex(topPart
	                                                                  .numItemRevisions() - 1);

	        Map infoMap = xpgCMOUtilities.getCMOAttrMap(context, topRev, true);

	        callVPLMSyncJPO(context, getIDFromItemRev(
	                                                                     context, topRev));

	      }
	    }

	    _logger.debug("End of VPLMSyncPartUnderProduct");
	  }

    public static String getIDFromItemRev(Context context, ItemRevision topRev)
            throws Exception 
	  {
	    _logger.debug("Start of getIDFromItemRev");

	    String ID = "";
	    Map infoMap = xpgCMOUtilities.getCMOAttrMap(context, topRev, true);
	    String revision;
	    String sTypeName = topRev.getObjectType();
	    revision = (String) infoMap.get("revision");
	    String sType = (String) infoMap.get("type");

	    String sName = (String) infoMap.get("name");

	    String sUniqueID = (String) infoMap.get(xpgBOMConstants.ATTRIBUTE_UNIQUEID);

	    // When the CMO map has no name, the unique-id attribute value is used as the name for the
	    // search.
	    if (xpgMiscUtilities.isBlank(sName)) 
	    {
	      sName = sUniqueID;
	    }

	    SelectList slObjSelects = new SelectList();
	    slObjSelects.addId(); 
	    slObjSelects.addRevision(); 

	    _logger.debug("Finding Part," + "Type:" + sType + " Name: " + sName
	                    + " Rev:" + revision + " ID:" + ID);

	    // The search matches the type, name and revision from the map, with "*" passed for the
	    // next two arguments as wildcards.
	    MapList mlParts = DomainObject.findObjects(context, sType, sName,
	                                               revision, "*", "*", "", true, slObjSelects);

	    DomainObject objObject = null;
	    // An empty result throws an exception, so a revision with no matching object ends the
	    // whole sync.
	    if (mlParts.isEmpty()) 
	    {
	      _logger.debug("Not Found Part, Name:" + sName + " Rev:" + revision);
	      throw new Exception("Type:" + sType + " Name: " + sName + " Rev:"
	                          + revision + " Not Found");
	    }
	    // If several objects match, each pass overwrites ID, so the id of the last map in the list
	    // is the one returned.
	    for (Iterator itrObj = mlParts.iterator(); itrObj.hasNext();) 
	    {
	      Map TypeMap = (Map) itrObj.next();
	      ID = (String) TypeMap.get("id");
	      objObject = new DomainObject(ID);

	      _logger.debug("Found Part, Name:" + sName + " Rev:" + revision
	                      + " ID:" + ID);

	    }

	    _logger.debug("End of getIDFromItemRev");

	    return ID;

	  }

    private static String callVPLMSyncJPO(Context context, String ID)
            throws Exception 
	  {
	    _logger.debug("Start of callVPLMSyncJPO");

	    Hashtable paramTable = new Hashtable();
	    // The JPO's execute method receives the root id and a SYNC_DEPTH of the string "-1" in one
	    // packed table.
	    paramTable.put("ROOTID", ID);
	    paramTable.put("SYNC_DEPTH", "-1");

	    Hashtable returnTable = (Hashtable) JPO.invoke(context,
	                                               "VPLMIntegSyncWithVPLM", null, "execute", JPO
	                                                                                          .packArgs(paramTable), Hashtable.class);

	    String sStatus = (String) returnTable.get("OPERATION_STATUS");

	    _logger.debug("VPLMSync Finished with Status : " + sStatus);

	    // Only the exact string "false" counts as failure, and the JPO's ERROR_MESSAGE becomes the
	    // exception text.
	    if (sStatus.equals("false")) 
	    {
	      String sErrorMsg = (String) returnTable.get("ERROR_MESSAGE");

	      _logger
	            .debug("VPLMSync Finished with Error Message : " + sErrorMsg);
	      throw new Exception(sErrorMsg);
	    }

	    _logger.debug("End of callVPLMSyncJPO");

	    return sStatus;
	  }
}
