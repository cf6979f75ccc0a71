/*
 * Moves parts, their documents and their files between the database and the gateway's neutral
 * object model, in both directions. On export, processPartDocuments reads a part's related
 * documents. It adds datasets, part-document relations and file relations to an ItemRevision,
 * extracts the files to a folder and marks one dataset primary by file extension. On import, the
 * find-or-create methods locate, create or revise parts and documents by UniqueID or major id.
 * processBottomUpProductStructure walks assembly relations recursively to connect EBOM children,
 * and disconnectExtraRelationships drops connections missing from a keep list. The variables
 * XPGWithoutRevisionFamily and XPGExportViewable choose branches, and the logger and the EBOM
 * select cache are static state.
 */
package com.ds.enovia.xpg.utils;

import com.ds.enovia.XPG.AdaptorInfra.Util.LoggerUtil;
import com.gssl.products.gateway.core.cmo.BaseObject;
import com.gssl.products.gateway.core.cmo.pdm.AssemblyRelation;
import com.gssl.products.gateway.core.cmo.pdm.Dataset;
import com.gssl.products.gateway.core.cmo.pdm.DocFileRelation;
import com.gssl.products.gateway.core.cmo.pdm.Item;
import com.gssl.products.gateway.core.cmo.pdm.ItemRevision;
import com.gssl.products.gateway.core.cmo.pdm.PartDocRelation;
import com.gssl.products.gateway.core.cmo.pdm.ProductDefsContainer;
import com.gssl.products.gateway.core.cmo.pdm.ProductStructure;
import com.gssl.products.gateway.core.config.CfgAttribute;
import com.gssl.products.gateway.core.config.CfgObject;
import com.gssl.products.gateway.core.config.CfgObjectList;
import com.gssl.products.gateway.core.config.pdm.CfgConfigManager;
import com.gssl.products.gateway.core.config.pdm.CfgFile;
import com.gssl.products.gateway.core.config.pdm.CfgFileExtension;
import com.gssl.products.gateway.core.util.Attribute;
import com.gssl.products.gateway.core.util.TransferMode;
import com.gssl.products.gateway.core.util.Value;
import com.matrixone.apps.domain.DomainConstants;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.DomainRelationship;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.MessageUtil;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.apps.engineering.Part;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.AttributeList;
import matrix.db.BusinessInterfaceList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.File;
import matrix.db.FileList;
import matrix.db.Format;
import matrix.db.FormatList;
import matrix.db.Relationship;
import matrix.db.RelationshipList;
import matrix.util.MatrixException;
import matrix.util.SelectList;
import matrix.util.StringList;
import matrix.util.UUID;

import org.slf4j.Logger;

public class xpgPartUtilities {

	private static Logger _logger = LoggerUtil.getEBOMLogger();
	
	/**
	 * Builds a UniqueID by joining name, revision and type with underscores, in that order. For
	 * name "P-100", revision "A" and type "Part" it returns "P-100_A_Part". A null part becomes
	 * the text "null" through string concatenation.
	 */
	public static String generateUniqueID(String type, String name, String revision)
	{
		String uniqueID = "";
		
		uniqueID = name + "_" + revision + "_" + type;
		
		return uniqueID;
	}

	/**
	 * Splits the string on any of the characters in the second argument, because StringTokenizer
	 * treats it as a set of delimiters and not as a regular expression, then parses each token as
	 * a double. For "1,0,0" with "," the result is {1.0, 0.0, 0.0}. An empty string gives a
	 * zero-length array, and consecutive delimiters yield no empty tokens.
	 */
	public static double[] convertStringTodoubleArray(String str, String regex) {
		double[] mat = null;

		ArrayList<String> aL_strings = new ArrayList<String>();

		StringTokenizer tokens = new StringTokenizer(str, regex);

		while (tokens.hasMoreTokens()) {
			String s = tokens.nextToken();
			aL_strings.add(s);
		}// end while
		mat = new double[aL_strings.size()];

		try {
			Iterator<String> iter = aL_strings.iterator();
			int i = 0;
			while (iter.hasNext()) {
				mat[i] = Double.parseDouble(iter.next());
				i++;
			}// end while
		} catch (Exception e) {
			
			// Any unparsable token discards the whole result. The default transformation constants
			// are then parsed with their own delimiter, so callers get a full default array and
			// never a partly filled one.
			_logger.warn("Error in reading the original transformation. Transformation is set to default!");
			mat = convertStringTodoubleArray(xpgBOMConstants.TRANSFORMATION_DEFAULT_VALUE, xpgBOMConstants.TRANSFORMATION_DELIMITOR);
		}// end try catch

		return mat;
	}// end of function convertStringTodoubleArray

	/**
	 * Ensures the part carries a UniqueID and returns it. An existing value is returned untouched.
	 * Otherwise the value of another revision of the same part is reused, so the revisions share
	 * one id. Only when none has one is a new id built from this part's type, name and revision.
	 * The result is then written to the part.
	 */
	public static String setAttrUniqueID(Context ctx, DomainObject partObj) throws Exception 
	{
		_logger.debug("Start of xpgPartUtilities#setAttrUniqueID");
		
		String uniqueID = partObj.getAttributeValue(ctx,xpgBOMConstants.ATTRIBUTE_UNIQUEID);
		
		if (xpgMiscUtilities.isBlank(uniqueID)) {
			
			SelectList selectPartList = new SelectList();  // Get attribute 'type', 'name', and 'revision' to generate uniqueID
			selectPartList.addType();
			selectPartList.addName();
			selectPartList.addRevision();
				
			// Type, name and revision are read up front but are needed only when no other revision
			// supplies an id.
			Map partData = partObj.getInfo(ctx, selectPartList);
				
        	BusinessObjectList revList = partObj.getRevisions(ctx);
			
			Iterator itr = revList.iterator();
				
			while(itr.hasNext())
			{	
				BusinessObject revObj =(BusinessObject) itr.next();
					
				// The part appears in its own revision list and its blank value was already read,
				// so it is skipped.
				if(partObj.equals(revObj))
					continue;
				DomainObject domObj = new DomainObject(revObj);
				uniqueID = domObj.getAttributeValue(ctx,xpgBOMConstants.ATTRIBUTE_UNIQUEID);
				
				// The first other revision with a non-blank id wins. If the loop ends without a
				// break, uniqueID holds the blank value of the last revision read.
				if(!xpgMiscUtilities.isBlank(uniqueID))
					break;
			}
			
			if(xpgMiscUtilities.isBlank(uniqueID))
			{
				
				uniqueID = generateUniqueID((String) partData.get("type"), (String) partData.get("name"), (String) partData.get("revision"));
			}	
			
			// The attribute is written whether the id was borrowed or generated, so the next call
			// on this part takes the early path.
			partObj.setAttributeValue(ctx, xpgBOMConstants.ATTRIBUTE_UNIQUEID, uniqueID);
		}		
		
		_logger.debug("End of xpgPartUtilities#setAttrUniqueID, Unique ID:"+uniqueID);
		
		return uniqueID;     // Unique ID
	}// End of Function setAttrUniqueID

	/**
	 * Export path for one part revision. Rows in documentList must carry the keys "type", "name",
	 * "id", "policy" and "id[connection]", as getRelatedObjects produces them. Each eligible
	 * document gets a dataset, a part-document relation of the configured local type and file
	 * relations. At the end, at most one dataset created in this call is marked primary.
	 */
	static public void processPartDocuments(Context ctx, CfgConfigManager configObject, ProductDefsContainer prodDefs, MapList documentList, String relName, ItemRevision itemRev, String sFolderPath) throws Exception{
		
		_logger.debug("Start of method xpgPartUtilities#processPartDocuments");
		
	    PartDocRelation partDocRel = null;
	    String fileExtension = "";
	    String physicalID = "";
	    String majorID = "";
	    boolean bPartDataSetIsPrimaryAllowed = true;
	    
	    Dataset ds = null;
	    // The relationship's symbolic name keys the configuration lookup, both for the relation's
	    // local type here and for its attributes later.
	    String sRelSymbolicName = FrameworkUtil.getAliasForAdmin(ctx, "relationship", relName, true);
		String localType = xpgCMOUtilities.getCMOLocalConfigObject(configObject, sRelSymbolicName).getLocalCustomType();
		
	    // Reference Document links never get a primary dataset. Every other relationship name
	    // passes true to setAttrIsPrimaryToDataSet.
	    if(relName.equalsIgnoreCase(DomainConstants.RELATIONSHIP_REFERENCE_DOCUMENT)){
	    	bPartDataSetIsPrimaryAllowed = false;
	    }
	   
	    // A null or empty list skips all work, so no datasets are created and no primary is set.
	    if(documentList !=null && !documentList.isEmpty()){
		    String sType = "";
		    String sName = "";
		    String sDocId = "";
		    String sPolicy = "";
		    String connectionID = "";
	        HashMap mapFileForType= null;
	        HashMap mapTypeDataSet= null;
	        DomainObject domObject = null;
	        Map mpAttrs = null;
	        
	        int documentListSize = documentList.size();
	        
	        // Built before the loop from all documents, this maps extensions such as "CATPart" to
	        // the owning document id. It is pruned below as documents are rejected or left without
	        // a new dataset.
	        mapFileForType = getFileTypeForDoc(ctx, documentList);
	        mapTypeDataSet = new HashMap();
	        
			  for (int i = 0; i <documentListSize; i++) {
					Map mapDocument = (Map)documentList.get(i);
					
					sType = (String)mapDocument.get("type");
					sName = (String)mapDocument.get("name");
					sDocId = (String)mapDocument.get("id");
					sPolicy = (String)mapDocument.get("policy");
					
					domObject = DomainObject.newInstance(ctx, sDocId);
					String uniqueID = domObject.getAttributeValue(ctx,xpgBOMConstants.ATTRIBUTE_UNIQUEID);
					// physicalID is stored in its converted form. It serves as the document's
					// fallback UniqueID, as a dataset attribute and as the prefix of exported file
					// names.
					physicalID = xpgCMOUtilities.convertPIDinXIDReflect(ctx, xpgCMOUtilities.getAttrFromMxIDorPID(ctx, sDocId, "physicalid", "bus")); 
					// The major id is read only when XPGWithoutRevisionFamily is unset or "false".
					// With any other value majorID keeps its previous value and is not added to
					// the dataset attributes.
					if(System.getenv("XPGWithoutRevisionFamily") == null || "false".equals(System.getenv("XPGWithoutRevisionFamily")))
						majorID = xpgCMOUtilities.getAttrFromMxIDorPID(ctx, sDocId, "majorid", "bus");
					
					// A document without a UniqueID gets its physical id written to the database,
					// giving later exports a stable value. The local uniqueID stays blank, so the
					// else branch below sends physicalID, which equals the value just stored.
					if(xpgMiscUtilities.isBlank(uniqueID)){
						domObject.setAttributeValue(ctx, xpgBOMConstants.ATTRIBUTE_UNIQUEID, physicalID);
					}
					String sVersionPolicy = PropertyUtil.getSchemaProperty(ctx,"policy_Version");
					// Documents under the Version policy, and documents whose name and type are
					// already related to this item revision, produce nothing. Repeated calls
					// therefore do not duplicate relations.
					if(!sPolicy.equalsIgnoreCase(sVersionPolicy) && !xpgCMOUtilities.checkPartDocRelExists(ctx, itemRev, sName, sType)){
						
						String sDocSymbolicType = FrameworkUtil.getAliasForAdmin(ctx, "type", sType, true);
							CfgObject configDocumentObject = null;
							try{
								// If the lookup for the document type throws, the catch retries it
								// for part specification, technical specification and drawing
								// print kinds. It also retries for Viewable kinds when
								// XPGExportViewable is "true"; any other kind is rejected.
								configDocumentObject = xpgCMOUtilities.getCMOLocalConfigObject(configObject, sDocSymbolicType);
							}catch(Exception e){
								if(configDocumentObject==null)
								{
									DomainObject documentObj = DomainObject.newInstance(ctx, sDocId);
									
									if(documentObj.isKindOf(ctx, xpgBOMConstants.XPG_PART_SPECIFICATION)
											||documentObj.isKindOf(ctx, xpgBOMConstants.XPG_TECHINICAL_SPECICATION)
											||documentObj.isKindOf(ctx, DomainConstants.TYPE_DRAWINGPRINT))
									{
										configDocumentObject = xpgCMOUtilities.getCMOLocalConfigObject(configObject, sDocSymbolicType);
									}
									else if(System.getenv("XPGExportViewable") != null
											&& System.getenv("XPGExportViewable").equalsIgnoreCase("true")
											&& documentObj.isKindOf(ctx, "Viewable"))
									{
										configDocumentObject = xpgCMOUtilities.getCMOLocalConfigObject(configObject, sDocSymbolicType);
									}
									else
									{
										//Remove the files of this document from the file type map so that they are not exported
										_logger.debug("Ignoring "+sType+" since it is not allowed for export");
										// The rejected document's extensions are removed from the
										// extension map, so its files cannot make any dataset
										// primary. The removal goes by extension, so an entry
										// recorded for another document with the same extension is
										// dropped as well.
										FileList fileList = documentObj.getFiles(ctx);
										if(fileList != null && !fileList.isEmpty())
										{
											for (Iterator iterator = fileList.iterator(); iterator.hasNext();) 
											{
												File file = (File) iterator.next();
												fileExtension = xpgMiscUtilities.getFileExtn(file.getName());
												mapFileForType.remove(fileExtension);
											}
										}
										
										continue;
									}
								}
							}
							String sDocumentTypeLocal = configDocumentObject.getLocalCustomType();
							
							// Datasets are keyed by document name plus id, e.g. name "D1" and id
							// "42" give "D1_42". A dataset already in the container is reused, and
							// only its file relations are refreshed.
							String strCompositeKey = sName+"_"+sDocId;
							if(!xpgMiscUtilities.isBlank(strCompositeKey))
							{
								ds = prodDefs.getDataset(strCompositeKey);
							}
							
							if (ds == null){
								
								// Only datasets created in this call enter mapTypeDataSet, which
								// limits the primary choice at the end to them.
								ds = prodDefs.addDataset(sDocumentTypeLocal, sName + "_" + sDocId);
								
								//Keep the dataset by document id, its 'isPrimary' value is updated later
								mapTypeDataSet.put(sDocId, ds);
								partDocRel = itemRev.addPartDocRelation(localType);
								mpAttrs = xpgCMOUtilities.readCMOMatrixData(ctx, sDocId);
								if(!xpgMiscUtilities.isBlank(uniqueID)){
									mpAttrs.put(xpgBOMConstants.ATTRIBUTE_UNIQUEID, uniqueID);
								}
								else{
									mpAttrs.put(xpgBOMConstants.ATTRIBUTE_UNIQUEID, physicalID);
								}	
								mpAttrs.put("physicalid", physicalID);
								if(System.getenv("XPGWithoutRevisionFamily") == null || "false".equals(System.getenv("XPGWithoutRevisionFamily")))
									mpAttrs.put("majorid", majorID);
								
								// Every new dataset starts with isPrimary "false".
								// setAttrIsPrimaryToDataSet later updates at most one of them to
								// "true".
								Value gatewayValue = new Value("false");
								
								//set attribute of 'isPrimary' value as 'false', Later which will change based on fileList
								Attribute att = new Attribute("isPrimary",gatewayValue);						
								ds.addGatewayAttribute(att);
																
								xpgCMOUtilities.setCMOAttributes(ctx, configDocumentObject, mpAttrs, ds);
								
								partDocRel.setDataset(ds);
								
								connectionID = (String)mapDocument.get("id[connection]");
								_logger.debug("Part-Document relationship id: "+connectionID);
								
								// The relationship's physical id becomes a non-key "physicalid"
								// attribute of the relation. When missing, it also becomes the
								// connection's UniqueInstanceID in the database, so an import can
								// match the connection again.
								String relPhysicalID = xpgCMOUtilities.convertPIDinXIDReflect(ctx, xpgCMOUtilities.getAttrFromMxIDorPID(ctx, connectionID, "physicalid", "connection"));
								Value value = new Value(relPhysicalID);
								partDocRel.addNonKeyAttribute(new Attribute("physicalid",value));
								
								DomainRelationship domRel = new DomainRelationship(connectionID);    
								Map attrMap = domRel.getAttributeMap(ctx, true);
								
								if(xpgMiscUtilities.isBlank((String)attrMap.get(xpgBOMConstants.ATTRIBUTE_UNIQUEINSTANCEID)))
								{
									DomainRelationship.setAttributeValue(ctx, connectionID, xpgBOMConstants.ATTRIBUTE_UNIQUEINSTANCEID, relPhysicalID);
									// attrMap is patched as well, so the CMO attributes set just
									// below carry the new value without re-reading the
									// relationship.
									attrMap.put(xpgBOMConstants.ATTRIBUTE_UNIQUEINSTANCEID, relPhysicalID);
									_logger.debug("UniqueInstanceID is blank. Set it to: "+value);
								}
								CfgObject relConfigObject = xpgCMOUtilities.getCMOLocalConfigObject(configObject, sRelSymbolicName);
								xpgCMOUtilities.setCMOAttributes(ctx, relConfigObject, attrMap, partDocRel);
							}
							// Runs for reused and new datasets alike, so the files of a document
							// seen a second time are still processed.
							processDocFileRelation(ctx, configObject, sFolderPath, prodDefs, ds, sDocId, physicalID);
					}
			  }
			  
			  // Removing through the values() view drops whole entries. With {CATPart→d1, cgr→d2}
			  // and a new dataset only for d2, only {cgr→d2} remains, so cgr decides the primary
			  // dataset.
			  if(!mapTypeDataSet.isEmpty() && !mapFileForType.isEmpty()){
					//Only documents given a dataset here can have the primary one
					mapFileForType.values().retainAll(mapTypeDataSet.keySet());
					setAttrIsPrimaryToDataSet(mapFileForType,mapTypeDataSet, bPartDataSetIsPrimaryAllowed);
			  }
	    }
	    
	    _logger.debug("End of method xpgPartUtilities#processPartDocuments");
	}
	/**
	 * Sets 'isPrimary' to true on the dataset of the file type found first.
	 * Priority: CATProduct, CATPart, cgr, stp, step
	 * @param mapFileForType file type to document id
	 * @param mapTypeDataSet document id to dataset
	 * @param bPartDataSetIsPrimaryAllowed whether a primary dataset may be set
	 * @throws Exception
	 */
	public static void setAttrIsPrimaryToDataSet(HashMap mapFileForType ,HashMap mapTypeDataSet, boolean bPartDataSetIsPrimaryAllowed) throws Exception {
		// The checks run in a fixed order and stop at the first extension present. With CATPart
		// and stp both mapped, only the CATPart document's dataset becomes primary. The dataset is
		// found through the document id stored for that extension. Nothing changes when primaries
		// are disallowed or none of the five extensions is present.
		_logger.debug("Start of method xpgPartUtilities#setAttrIsPrimaryToDataSet");
		if(bPartDataSetIsPrimaryAllowed){
			if(mapFileForType.containsKey("CATProduct")){
				Dataset ds = (Dataset) mapTypeDataSet.get(mapFileForType.get("CATProduct"));
				Value gatewayValue = new Value("true");
				Attribute att = new Attribute("isPrimary",gatewayValue);						
				ds.updateGatewayAttribute(att);
			}
			else if(mapFileForType.containsKey("CATPart")){
				Dataset ds = (Dataset) mapTypeDataSet.get(mapFileForType.get("CATPart"));
				Value gatewayValue = new Value("true");
				Attribute att = new Attribute("isPrimary",gatewayValue);						
				ds.updateGatewayAttribute(att);
			}
			else if(mapFileForType.containsKey("cgr")){
				Dataset ds = (Dataset) mapTypeDataSet.get(mapFileForType.get("cgr"));
				Value gatewayValue = new Value("true");
				Attribute att = new Attribute("isPrimary",gatewayValue);						
				ds.updateGatewayAttribute(att);				
			}
			else if(mapFileForType.containsKey("stp")){
				Dataset ds = (Dataset) mapTypeDataSet.get(mapFileForType.get("stp"));
				Value gatewayValue = new Value("true");
				Attribute att = new Attribute("isPrimary",gatewayValue);						
				ds.updateGatewayAttribute(att);				
			}
			else if(mapFileForType.containsKey("step")){
				Dataset ds = (Dataset) mapTypeDataSet.get(mapFileForType.get("step"));
				Value gatewayValue = new Value("true");
				Attribute att = new Attribute("isPrimary",gatewayValue);						
				ds.updateGatewayAttribute(att);				
			}
		}
		_logger.debug("End of method xpgPartUtilities#setAttrIsPrimaryToDataSet");
	}

	/**
	 * This Method is to get related Document file type and object id
	 * @param ctx
	 * @param documentList
	 * @return
	 * @throws Exception
	 */
	private static HashMap getFileTypeForDoc(Context ctx, MapList documentList) throws Exception {
		// For each document, the first file with one of the five recognised extensions records
		// that document under its extension and ends the scan of its files. A later document with
		// the same extension replaces the earlier entry. Matching is case-sensitive, so "catpart"
		// is not recognised.
		HashMap mapFileForType = new HashMap();
		String sDocId = "";
		String fileExtension = "";
		DomainObject domObject = null;
		for (Iterator itrDocs = documentList.iterator(); itrDocs.hasNext();) {  //iterate through Document list

			Map mp1 = (Map) itrDocs.next();
			
			sDocId = (String)mp1.get("id");
			
			domObject = new DomainObject(sDocId);
			FileList fileList = domObject.getFiles(ctx);
			
			
			if(fileList != null && !fileList.isEmpty())
			{
				for (Iterator iterator = fileList.iterator(); iterator.hasNext();) 
				{
					File file = (File) iterator.next();
					fileExtension = xpgMiscUtilities.getFileExtn(file.getName());
					if(fileExtension.equals("CATProduct")){
						mapFileForType.put("CATProduct", domObject.getObjectId());
						break;
					}
					else if(fileExtension.equals("CATPart")){
						mapFileForType.put("CATPart", domObject.getObjectId());
						break;
					}
					else if(fileExtension.equals("cgr")){
						mapFileForType.put("cgr", domObject.getObjectId());
						break;
					}
					else if(fileExtension.equals("stp")){
						mapFileForType.put("stp", domObject.getObjectId());
						break;
					}
					else if(fileExtension.equals("step")){
						mapFileForType.put("step", domObject.getObjectId());
						break;
					}
				}
			}
		}
		return mapFileForType;
	}
    
    /**
     * Expands the part's documents over relName with getRelatedObjects and hands the rows to the
     * list-based overload, whose keys they match. Here relName is the last parameter, whereas the
     * other overload takes it before itemRev.
     */
    static public void processPartDocuments(Context ctx, CfgConfigManager configObject, ProductDefsContainer prodDefs, String partRevID, ItemRevision itemRev, String sFolderPath, String relName) throws Exception{
        
        
        MapList partRootDocRel = getRelatedObjects(ctx, partRevID, relName);
        
        processPartDocuments(ctx, configObject, prodDefs, partRootDocRel, relName, itemRev, sFolderPath);
        
    }
    
    /**
     * Writes the document's exportable files into folderPath and describes each one as a file
     * object linked to the dataset. Files are taken format by format. An extension the
     * configuration does not allow for export is skipped before any disk work.
     */
    private static void processDocFileRelation(Context ctx, CfgConfigManager configObject, String folderPath, ProductDefsContainer prodDefs, Dataset ds, String sDocId, String physicalID) throws Exception {
		 _logger.debug("Entering xpgPartUtilities#processDocFileRelation");
    	

  	   DocFileRelation docFileRel;
   	   CfgFile cfgFile;
   	   
   	   // The first configured file object of type "File" supplies the local type and attribute
   	   // mapping used for every file of this document.
   	   cfgFile = configObject.getFilesByOOTBType("File").getFile(0);
   	   
   	   String sFileLocalType = cfgFile.getLocalCustomType();
   	   
   	 
    	DomainObject docObject = new DomainObject(sDocId);
    	FormatList formatList = docObject.getFormats(ctx);
        int listSize = formatList.size();
            
         for (int i = 0; i < listSize; i++) 
         {
     	  Format format = (Format)formatList.get(i);
     	  String sFormatName = format.getName();
     	   
     	  FileList newList = docObject.getFiles(ctx, sFormatName);

           String stExportPath = folderPath.toString();
           
	       int newListSize = newList.size();
     	  
     	  for (int j = 0; j < newListSize; j++) 
     	  {
     		  File matoneFile = (File)newList.get(j);
     		  String fileName = matoneFile.getName();
     		  String fileExtn = xpgMiscUtilities.getFileExtn(fileName);
     		  
     		  if(!configObject.isXpgFileAllowedForExport(fileExtn))
     			  continue;
     		  xpgDocumentUtilities.extractFilesToDisk(ctx, sDocId, sFormatName, fileName, stExportPath);
          	  // Each extracted file is renamed with the document's physical id as prefix, e.g.
          	  // "report.pdf" becomes "PID_report.pdf" for physical id "PID". Files with the same
          	  // name from different documents therefore do not collide in the folder.
          	  boolean bIsRenamed = xpgDocumentUtilities.renameFileOnDisk(fileName, stExportPath, physicalID.concat("_").concat(fileName), "");
          	  
          	  if (bIsRenamed){

          		  fileName = physicalID.concat("_").concat(fileName);
          		  // The file object is added to the container under its prefixed name. The loop
          		  // below checks the dataset's existing relations, so the same file is linked to
          		  // it at most once.
          		  com.gssl.products.gateway.core.cmo.pdm.File file = prodDefs.addFile(sFileLocalType, fileName);
  				  //check file is already related with dataset
          		  boolean isDocFileAlreadyRelated = false;
          		  
          		  int iNumDocFileRel = ds.numDocFileRelations();
					for (int k = 0; k < iNumDocFileRel; k++) 
				  	{
						DocFileRelation docfileRels = ds.getDocFileRelation(k);
						com.gssl.products.gateway.core.cmo.pdm.File docFile = docfileRels.getFile();
						if(docFile.equals(file))
						{
							isDocFileAlreadyRelated = true;
							break;
						}
				  	 }
					
					if(!isDocFileAlreadyRelated)
					{
	  				  	docFileRel = ds.addDocFileRelation(sFileLocalType);
	  				  	docFileRel.setFile(file);	
					}
					
	  				// File attributes are filled whether or not a new relation was added.
	  				xpgDocumentUtilities.fillCMOFileObject(ctx, cfgFile, file, format, matoneFile, folderPath, fileName);
	  				  					
					String extension="";
						  
					// The configured extension name is only logged and does not affect the
					// transfer mode chosen below.
					CfgFileExtension cfgFileExtension = cfgFile.getFileExtension(fileExtn);		  
					if(null != cfgFileExtension)
	  				{
						extension = cfgFileExtension.getName();
	  					_logger.debug("File extension from Config object of file is "+ extension);
	  				}
	  		
	  				// The transfer mode follows the two extension lists, with the binary list
	  				// checked first. An extension in neither list leaves the mode unset and only
	  				// logs an error.
	  				if(xpgBOMConstants.slBinaryFiles.contains(fileExtn))
	  				{
	  					file.setTransferMode(TransferMode.BINARY);
	  				}
	  				else if(xpgBOMConstants.slAsciiFiles.contains(fileExtn))
	  				{
	  					file.setTransferMode(TransferMode.ASCII);
	  				}
	  				else
	  				{
	  					_logger.error("The file extension is not valid for export");
	  				}
                    
          	  } else {
   			   // When the rename fails, the extracted copy under its original name is deleted, so
   			   // no unprefixed file stays in the export folder.
   			   java.io.File file = new java.io.File(stExportPath.concat(java.io.File.separator).concat(fileName));
   			   file.delete();
          	  }
     	  } 

       }
         _logger.debug("Exiting xpgPartUtilities#processDocFileRelation");
     }
    
    /**
     * This method will do getRelatedObjects to get relate documents and their files with required attributes
     * @param ctx
     * @param mxID
     * @param docToExpand
     * @return
     * @throws Exception
     */
    public static MapList getRelatedObjects(Context ctx, String mxID, String docToExpand) throws Exception {
    	
    	  _logger.debug("Entering xpgPartUtilities#getRelatedObjects");
    	  
          DomainObject partDO = new DomainObject(mxID);
          
          //get Document related objects
          StringList busSelects = new StringList();
          busSelects.add(DomainConstants.SELECT_ID);
          busSelects.add(DomainConstants.SELECT_NAME);
          busSelects.add(DomainConstants.SELECT_TYPE);
          busSelects.add(DomainConstants.SELECT_POLICY);

          // The connection id is selected under the key "id[connection]", which
          // processPartDocuments reads to reach the part-document relationship.
          StringList relSelects = new StringList();
          relSelects.add("id[connection]");	//select connection id
          
          // The UniqueID attribute is added to the object selects, so each row also carries the
          // document's id value.
          busSelects.add(xpgBOMConstants.ATTRIBUTE_UNIQUEID);
          // Expands in the "from" direction only, returning the objects of any type that the part
          // points to through the given relationship pattern.
          MapList partObjectList = partDO.getRelatedObjects(
                     ctx,               // context
                     docToExpand,		// relationship pattern
                     "*",               // object pattern
                     busSelects,        // object selects
                     relSelects,        // relationship selects
                     false,             // to direction
                     true,              // from direction
                     (short)0,        	// recursion level
                     "",                // object where clause
                     "" ,0);            // relationship where clause
          
          _logger.debug("Exiting xpgPartUtilities#getRelatedObjects");
          
       return partObjectList;
      }//End Method getRelatedObject

	/**
	 * Import lookup without revision families. It finds the part by configured key attributes or
	 * by UniqueID, returns an existing object of the same revision, revises when only other
	 * revisions exist, and creates the part when nothing matches. The input map may be modified,
	 * because its "physicalid" entry can be rewritten.
	 */
	public static DomainObject findOrCreateOrRevisePart(Context ctx, Map mapPartXPAtg)
			throws Exception {
		_logger.debug("Start of method findOrCreateOrRevisePart");
				
		DomainObject partObj = null;
		String sType 	 = (String)mapPartXPAtg.get("type");
		String sName 	 = (String)mapPartXPAtg.get("name");
		String sRevision = (String)mapPartXPAtg.get("revision");
		String sPolicy 	 = (String)mapPartXPAtg.get("policy");
		String sOwner 	 = xpgMiscUtilities.getUserNameIgnoreCase(ctx, (String)mapPartXPAtg.get("owner"));
		String sVault 	 = (String)mapPartXPAtg.get("vault");
		String sUniqueID = (String)mapPartXPAtg.get(xpgBOMConstants.ATTRIBUTE_UNIQUEID);

		boolean bNameUniqueID = false;
		
		// A blank name takes the UniqueID, and a blank UniqueID takes the name. bNameUniqueID
		// records the second case, which later switches the search to the physical id and skips
		// setAttrUniqueID.
		if (xpgMiscUtilities.isBlank(sName)) {
			sName = sUniqueID;
		} else if (xpgMiscUtilities.isBlank(sUniqueID)) {
			sUniqueID = sName;
			bNameUniqueID = true;
		}
		
		// Without a policy, "EC Part" is used for creation.
		if (xpgMiscUtilities.isBlank(sPolicy))
			sPolicy = "EC Part";
		
		String sDescription = (String)mapPartXPAtg.get("description");
			
        SelectList selPartList = new SelectList();
        selPartList.addId();
        selPartList.addRevision();
        selPartList.add(xpgBOMConstants.SELECT_ATTRIBUTE_LOC);
          
        String sWhereClause = "";


        //Adding search criteria defined thru user defined attributes 
	      ArrayList listOfKeys = new ArrayList();
	      ArrayList listOfKeyValues = new ArrayList();
	      CfgConfigManager configObjectImport = CfgConfigManager.getInstance();
	      
	      String sSymbolicType = FrameworkUtil.getAliasForAdmin(ctx, "type", sType, true);
	      CfgObject configPartObject = xpgCMOUtilities.getCMOLocalConfigObject(configObjectImport, sSymbolicType);
	      
	      if(configPartObject != null)
	      {
		      int iNumOfKeys = configPartObject.numKeyAttributes();
		      
		      for(int i=0;i < iNumOfKeys; i++)
		      {
		    	  CfgAttribute keyAttr = configPartObject.getKeyAttribute(i);
		    	  if(keyAttr != null)
		    	  {
		    		  // Only key attributes whose optional "search_Criteria" is exactly "true"
		    		  // join the search.
		    		  String sSearchCriteria = keyAttr.getOptionalAttribute("search_Criteria");

		    		  //If search criteria set in CFG for the attribute then add the entry to the arraylist
		    		  if(!xpgMiscUtilities.isBlank(sSearchCriteria) && sSearchCriteria.equals("true")){

		    			  String sKeyName = keyAttr.getLocalName();
			    		  String sKeyNameWhereClause = sKeyName;

		    			  // Non-basic names are symbolic, so they are resolved through the schema
		    			  // and wrapped as attribute[...]. The value is looked up in the input map
		    			  // under the resolved name, so the map must use real attribute names.
		    			  if(!xpgCMOUtilities.isBasic(sKeyName)){
		    				  sKeyName = PropertyUtil.getSchemaProperty(ctx, sKeyName);
		    				  sKeyNameWhereClause = "attribute[" + sKeyName + "]";
		    			  }

		    			  String sKeyValue = (String)mapPartXPAtg.get(sKeyName);

		    			  listOfKeys.add(sKeyNameWhereClause);
		    			  listOfKeyValues.add(sKeyValue);
		    		  }
		    	  }
		      }

		      int iListSize = listOfKeys.size();

		      if(iListSize == listOfKeyValues.size())
		      {
		      for(int i=0; i < iListSize; i++)
		      {
		    	  // Pairs are joined with " && ", and values are placed between single quotes as
		    	  // given. For example, keys name and attribute[X] with values P1 and v give "name
		    	  // smatch 'P1' && attribute[X] smatch 'v'".
		    	  sWhereClause = sWhereClause + listOfKeys.get(i) + " smatch '" + listOfKeyValues.get(i) + "'";
		    	  if(i != iListSize - 1)
		    	  {
		    		  sWhereClause = sWhereClause + " && ";
		    	  }
		      }
		      }
		      else
		      {
		    	  _logger.debug("The number of attributes for the search criteria and their values does not match");
		      }
	      }
        
        // With no configured criteria the search falls back to identity. UniqueID is re-read from
        // the input, which undoes the name fallback. When the input had no UniqueID, the part is
        // searched by the object id behind the converted "physicalid", and that converted value is
        // written back into the map.
        if(xpgMiscUtilities.isBlank(sWhereClause)){
        	sUniqueID = (String)mapPartXPAtg.get(xpgBOMConstants.ATTRIBUTE_UNIQUEID);
        	
        	if (bNameUniqueID)
        	{
        		String sPhysicalID = xpgCMOUtilities.convertXIDinPIDReflect(ctx, (String)mapPartXPAtg.get("physicalid"));
        		mapPartXPAtg.put("physicalid", sPhysicalID);
        		String sPartID = xpgCMOUtilities.getAttrFromMxIDorPID(ctx, sPhysicalID, "id", "bus");
        		sWhereClause = "id smatch '"+sPartID+"'";
        	}
        	else
        		sWhereClause = xpgBOMConstants.SELECT_ATTRIBUTE_UNIQUEID + " smatch '"+sUniqueID+"'";
        }

		MapList partObjectList =  DomainObject.findObjects(
		                                   ctx,               		// eMatrix Context object
		                                   (sType == null ? DomainConstants.TYPE_PART : sType),  // type paramter 
		                                   "*",               		// name parameter 
		                                   "*",               		// revision parameter
		                                   "*",            	 		// owner parameter
		                                   "*",               		// vault parameter
		                                   sWhereClause,            // where clause 
		                                   true,
		                                   selPartList);
				
		// With no match, the part is created with the given vault, owner and UniqueID. The
		// configured BOM_Type is also set when that property is non-blank.
		if (partObjectList.isEmpty()) {
			partObj = new DomainObject();
			_logger.debug("New Part, "+ "Name:"+sName+" Rev:"+sRevision+ " Owner:" + sOwner + " Policy:"+sPolicy+ " Vault:"+sVault+ " UniqueID:"+sUniqueID);
			partObj.createObject(ctx, (sType == null ? DomainConstants.TYPE_PART : sType), sName, sRevision, sPolicy, sVault);		
			
			Part part = new Part(partObj);
			
			partObj.setOwner(ctx,sOwner);
			partObj.setAttributeValue(ctx,xpgBOMConstants.ATTRIBUTE_UNIQUEID,sUniqueID);
			String bomType = xpgMiscUtilities.getXPGAdapterConfigProperty("BOM_Type");
			if(!xpgMiscUtilities.isBlank(bomType))
				part.setAttributeValue(ctx, xpgBOMConstants.ATTRIBUTE_BOM, bomType);
		} else {
			
			String sPartID = "";
			boolean bFound = false;
			
			for (Iterator itrPart = partObjectList.iterator(); itrPart.hasNext();) {  //iterate through Part list
		  
					Map mp1 = (Map) itrPart.next();
					String sRevision1 = (String)mp1.get("revision");
					sPartID = (String)mp1.get("id");
					
					// Revision comparison is exact and case-sensitive. A match returns at once
					// with only the description updated, skipping the owner and UniqueID handling
					// below.
					if (sRevision1.equals(sRevision)){
						bFound = true;
						break;
					}
			}
				
			if (bFound) {
				partObj =new DomainObject(sPartID);
				_logger.debug("Found Part, "+ "Name:"+sName+" Rev:"+sRevision + " Policy:"+sPolicy+ " Vault:"+sVault+ " UniqueID:"+sUniqueID);
				partObj.setDescription(ctx, sDescription);
				_logger.debug("End of method findOrCreateOrRevisePart");
				return partObj;
			}
			
			// No revision matched, so sPartID holds the id of the last row listed. The newest
			// revision of that object is revised into the requested one; e.g. existing A and B
			// with input C revises B into C.
			DomainObject part = new DomainObject(sPartID);
			BusinessObject busObjRev = part.getLastRevision(ctx).reviseObject(ctx, sRevision, true);
		  
			partObj = new DomainObject(busObjRev);
			partObj.setOwner(ctx,sOwner);
			_logger.debug("Revised Part, "+ "Name:"+sName+" Rev:"+sRevision+ " Policy:"+sPolicy+ " Vault:"+sVault+ " UniqueID:"+sUniqueID);
		}
		// A part handled through the name fallback keeps whatever UniqueID it has. Any other part
		// gets one ensured, borrowed from a sibling revision or generated.
		if (!bNameUniqueID)
			setAttrUniqueID(ctx, partObj);
		partObj.setDescription(ctx, sDescription);
			
		_logger.debug("End of method findOrCreateOrRevisePart");
		return partObj;
	}
	
	/**
	 * Method that searches for a part by its UniqueID, revises it within its major id family
	 * or creates it if no object of the family exists.
	 * @param ctx : eMatrix Context object
	 * @param mapPartXPAtg : map that contains the part data to import
	 * @return Object part found, revised or created
	 * @throws Exception
	 */
	public static DomainObject findOrCreateOrRevisePartWithRevisionFamily(Context ctx, Map mapPartXPAtg) throws Exception{
		// Import lookup with revision families. Every field checked below must be present, and the
		// major id must be 32 uppercase hex digits. The part is then matched by UniqueID, then by
		// major id, or else created. Any mismatch with an existing object throws xpgException.
		DomainObject partObj = null;
		BusinessObject busObjPart = null;
		
		_logger.debug("Start of method findOrCreateOrRevisePartWithRevisionFamily");
		String sType 	 	 = (String)mapPartXPAtg.get("type");
		String sName 	 	 = (String)mapPartXPAtg.get("name");
		String sRevision 	 = (String)mapPartXPAtg.get("revision");
		String sPolicy 	 	 = (String)mapPartXPAtg.get("policy");
		String sOwner 	 	 = xpgMiscUtilities.getUserNameIgnoreCase(ctx, (String)mapPartXPAtg.get("owner"));
		String sVault 	 	 = (String)mapPartXPAtg.get("vault");
		String sUniqueID 	 = (String)mapPartXPAtg.get(xpgBOMConstants.ATTRIBUTE_UNIQUEID);
		String sMajorId 	 = (String)mapPartXPAtg.get("majorid");
		String sDescription  = (String)mapPartXPAtg.get("description");
		String sOrganization = (String)mapPartXPAtg.get("organization");
		String sProject 	 = (String)mapPartXPAtg.get("project");
			
		/*** CHECK ATTRIBUTES ***/
		_logger.debug("Checking some attributes ...");
		
		//Check Type
		if(xpgMiscUtilities.isBlank(sType))
		{
			String sErrMsg = "Type is blank or null";
			_logger.error(sErrMsg);
			throw new xpgException(sErrMsg);
		}
		
		//Check Name
		if(xpgMiscUtilities.isBlank(sName))
		{
			String sErrMsg = "Name is blank or null";
			_logger.error(sErrMsg);
			throw new xpgException(sErrMsg);
		}
		
		//Check Revision
		if(xpgMiscUtilities.isBlank(sRevision))
		{
			String sErrMsg = "Revision is blank or null";
			_logger.error(sErrMsg);
			throw new xpgException(sErrMsg);
		}
		
		//Check Policy
		if(xpgMiscUtilities.isBlank(sPolicy))
		{
			String sErrMsg = "Policy is blank or null";
			_logger.error(sErrMsg);
			throw new xpgException(sErrMsg);
		}
		
		//Check UniqueID
		if(xpgMiscUtilities.isBlank(sUniqueID))
		{
			String sErrMsg = "UniqueID is blank or null";
			_logger.error(sErrMsg);
			throw new xpgException(sErrMsg);
		}
		
		//Check Major ID
		if(xpgMiscUtilities.isBlank(sMajorId))
		{
			String sErrMsg = "MajorId is blank or null";
			_logger.error(sErrMsg);
			throw new xpgException(sErrMsg);
		}
		
		//Check Major ID format (32 uppercase hexadecimal characters)
		if(sMajorId.length() != 32)
		{
			String sErrMsg = "MajorId has not 32 characters";
			_logger.error(sErrMsg);
			throw new xpgException(sErrMsg);
		}
		
		// The length test runs first, so the two failures give different messages. A lowercase
		// digit such as "a" passes the length test but fails this pattern.
		String sMajorIdRegex = "^[0-9A-F]{32}$";
		if(!sMajorId.matches(sMajorIdRegex))
		{
			String sErrMsg = "MajorId is not in hexadecimal format";
			_logger.error(sErrMsg);
			throw new xpgException(sErrMsg);
		}
		
		/*** PERFORM THE SEARCH ***/
		String sWhereClause = null;
		
		//Define the select list
		SelectList selPartList = new SelectList();	
		selPartList.addId();
		selPartList.addType();
		selPartList.addName();
		selPartList.addRevision();
		
		//Where clause for search by UniqueID
		sWhereClause = xpgBOMConstants.SELECT_ATTRIBUTE_UNIQUEID + " smatch '" + sUniqueID + "'";

        MapList mlPartSearchByUniqueID =  DomainObject.findObjects(
		                                   ctx,               // eMatrix Context object
		                                   sType,  // type paramter 
		                                   "*",               // name parameter 
		                                   "*",               // revision parameter
		                                   "*",            	  // owner parameter
		                                   "*",               // vault parameter
		                                   sWhereClause,            // where clause 
		                                   true,
		                                   selPartList);
				
		// A UniqueID must identify at most one object of the type; two or more hits abort the
		// import.
		if (mlPartSearchByUniqueID.size() > 1)
		{
			String sErrMsg = "More than one object found with same UniqueID";
			_logger.error(sErrMsg);
			throw new xpgException(sErrMsg);
		}
		else if(mlPartSearchByUniqueID.isEmpty())
		{
			// Without a UniqueID hit, an object with the same major id belongs to the family and
			// is revised. If neither search finds anything, a new family is started.
			MapList mlPartSearchByMajorID =  DomainObject.findObjects(
					   ctx,               // eMatrix Context object
					   sType,  // type paramter 
					   "*",               // name parameter 
					   "*",               // revision parameter
					   "*",            	  // owner parameter
					   "*",               // vault parameter
					   "majorid smatch '" + sMajorId + "'",            // where clause 
					   true,
					   selPartList);
			
			if(mlPartSearchByMajorID.isEmpty())
			{
				AttributeList attList = new AttributeList();
				// A new object gets the given major id and a freshly generated version id, so it
				// starts the family the input names.
				String sVersionId = UUID.getNewUUIDHEXString();
				
				busObjPart= new BusinessObject(sType, sName, sRevision, sVault);
				busObjPart.create(ctx, sPolicy, null, attList, null, null, null, null, sMajorId, sVersionId, new BusinessInterfaceList());

				partObj = new DomainObject(busObjPart);	
				partObj.setOwner(ctx,sOwner);
				partObj.setAttributeValue(ctx,xpgBOMConstants.ATTRIBUTE_UNIQUEID,sUniqueID);
				String bomType = xpgMiscUtilities.getXPGAdapterConfigProperty("BOM_Type");
				if(!xpgMiscUtilities.isBlank(bomType))
					partObj.setAttributeValue(ctx, xpgBOMConstants.ATTRIBUTE_BOM, bomType);
				
				_logger.debug("New Part, " + "Type:" + sType + " Name:" + sName +" Rev:"+sRevision+ " Owner:" + sOwner +
						" Policy:"+sPolicy+ " Vault:"+sVault+ " UniqueID:"+sUniqueID + " MajorID:" + sMajorId +
						" VersionID:"+sVersionId);
			}
			else
			{
				String sExtId = "";
				String sExtType = "";
				String sExtName = "";
				
				// Only the first family member is compared. Its type and name must match exactly
				// before its newest revision is revised into the requested revision and given the
				// input UniqueID.
				Map mp1 = (Map)mlPartSearchByMajorID.get(0);
				sExtId = (String)mp1.get("id");
				sExtType = (String)mp1.get("type");
				sExtName = (String)mp1.get("name");
				
				if(!sType.equals(sExtType))
				{
					String sErrMsg = "Type of object to revise doesn't match with the type of object of the same family";
					_logger.error(sErrMsg);
					throw new xpgException(sErrMsg);
				}
				
				if(!sName.equals(sExtName))
				{
					String sErrMsg = "Name of object to revise doesn't match with the name of object of the same family";
					_logger.error(sErrMsg);
					throw new xpgException(sErrMsg);
				}
				
				DomainObject part = new DomainObject(sExtId);
				busObjPart = part.getLastRevision(ctx).reviseObject(ctx, sRevision, true);
				partObj = new DomainObject(busObjPart);	
				partObj.setOwner(ctx,sOwner);
				partObj.setAttributeValue(ctx,xpgBOMConstants.ATTRIBUTE_UNIQUEID,sUniqueID);
						
				_logger.debug("Revised Part, " + "Name:" + sName +" Rev:" + sRevision + " Policy:"+sPolicy + " Vault:"+sVault + " UniqueID:" + sUniqueID + " MajorID:" + sMajorId);
			}
		}
		else
		{
			String sExtId = "";
			String sExtType = "";
			String sExtName = "";
			String sExtRev = "";
			
			Map mp1 = (Map)mlPartSearchByUniqueID.get(0);
			sExtId = (String)mp1.get("id");
			sExtType = (String)mp1.get("type");
			sExtName = (String)mp1.get("name");
			sExtRev = (String)mp1.get("revision");
			
			// A UniqueID hit must match type, name and revision exactly. It is then used as is,
			// with no owner or UniqueID writes.
			if(!sExtType.equals(sType))
			{
				String sErrMsg = "Type of object found doesn't match with the type of object to import";
				_logger.error(sErrMsg);
				throw new xpgException(sErrMsg);
			}
			
			if(!sExtName.equals(sName))
			{
				String sErrMsg = "Name of object found doesn't match type with the name of object to import";
				_logger.error(sErrMsg);
				throw new xpgException(sErrMsg);
			}
			
			if(!sExtRev.equals(sRevision))
			{
				String sErrMsg = "Revision of object found doesn't match with the revision of object to import";
				_logger.error(sErrMsg);
				throw new xpgException(sErrMsg);
			}
		
			partObj = new DomainObject(sExtId);
			_logger.debug("Part found, "+ "Name:"+sName+" Rev:"+sRevision+ " Policy:"+sPolicy+ " Vault:"+sVault+ " UniqueID:"+sUniqueID +" MajorID:"+sMajorId);
		}	
		
		partObj.setDescription(ctx, sDescription);
		
		// Primary ownership changes only when both organization and project are present.
		if(sOrganization != null && sProject != null)
			partObj.setPrimaryOwnership(ctx, sProject, sOrganization);
		
		_logger.debug("End of method findOrCreateOrRevisePartWithRevisionFamily");
		
		return partObj;
	}
	
   	/**
   	 * Returns the part's CMO attribute map with the UniqueID entry filled. When the map has no
   	 * value or an empty one, setAttrUniqueID supplies it and also stores it on the part.
   	 */
   	public static Map readPartCMOMatrixData(Context ctx, String mxID) throws Exception {
	      DomainObject partObject = new DomainObject(mxID);
	      Map mpAttrs = xpgCMOUtilities.readCMOMatrixData(ctx, mxID);
	      
	      String propNativeID = PropertyUtil.getSchemaProperty(ctx, "attribute_UniqueID");
	      //Set the UniqueID on the part if the data has none
	      String uniqueID = (String)mpAttrs.get(propNativeID);
	      if(uniqueID == null || uniqueID.length() <= 0) {
	    	  uniqueID = setAttrUniqueID(ctx,partObject);
	      }
	      mpAttrs.put(propNativeID, uniqueID);
	      
	    return mpAttrs;
	}
	
	/**
	 * Decides whether a part may be exported. It returns a map with "resultCheckCode" (a Boolean)
	 * and "resultCheckMessage" (localized text, empty on success). The checks run in order: BOM
	 * type, registered policy, lifecycle state. The first failure sets the message, and any
	 * exception is rethrown as xpgException.
	 */
	public static HashMap isPartExportable(Context ctx, DomainObject partObject) throws xpgException
	{
		HashMap result = new HashMap();
		boolean resultCheckCode = true;
		String resultCheckMessage = "";
		_logger.debug("Start of method isPartExportable");
		try{
			if(!checkPartBomTypeAttributeForExport(ctx,partObject))
			{
				resultCheckCode = false;
				resultCheckMessage = EnoviaResourceBundle.getProperty(ctx, "BOMAdaptor", "emx.plg.ec.not.valid.bomtypeXPG", MessageUtil.getLocale(ctx));
				_logger.debug("This part "+partObject.getName()+" does not qualify for export!!!");
			}
			else
			{
				_logger.debug("Life cycle check for part : "+partObject.getInfo(ctx,"id"));
				String sCurPolicy = getPolicySymbolicName(ctx,partObject);
				_logger.debug("Policy of part : "+sCurPolicy);
				if(!xpgMiscUtilities.isBlank(sCurPolicy))
				{
					if(!checkPartLifecycleStateForExport(ctx,partObject,sCurPolicy))
					{
						resultCheckCode = false;
						resultCheckMessage = EnoviaResourceBundle.getProperty(ctx, "BOMAdaptor", "emx.plg.ec.mirror.state.check", MessageUtil.getLocale(ctx));
						_logger.debug("This part "+partObject.getName()+" does not qualify for export!!!: "+resultCheckMessage);
					}
				}
				else
				{
					resultCheckCode = false;
					resultCheckMessage = EnoviaResourceBundle.getProperty(ctx, "BOMAdaptor", "emx.plg.ec.not.policy.registered", MessageUtil.getLocale(ctx));
					_logger.debug("This part "+partObject.getName()+" does not qualify for export!!!: "+resultCheckMessage);
				}
			}
		}
		catch(Exception ex)
		{
			_logger.error("Exception raised when checking if Part is exportable: "+ex.getMessage());
			throw new xpgException("Exception raised when checking if Part is exportable: "+ex.getMessage());
		}
		
		result.put("resultCheckCode", new Boolean(resultCheckCode));
		result.put("resultCheckMessage", resultCheckMessage);
		_logger.debug("End of method isPartExportable");
		return result;
	}
	
	/**
	 * Reads the property "ValidStatesForXPDMExchange." followed by the policy's symbolic name, and
	 * accepts the part when its current state occurs in that text. This is a substring test; for
	 * example, with valid states "Review,Release", a current state "Release" passes.
	 */
	public static boolean checkPartLifecycleStateForExport(Context ctx, DomainObject partObject, String sCurPolicy) throws xpgException, MatrixException 
	{
		_logger.debug("Start of Method checkPartLifecycleStateForExport");
		boolean ret = false;
		String sValidStates = xpgMiscUtilities.getXPGAdapterConfigProperty("ValidStatesForXPDMExchange".concat("."+sCurPolicy));
		String sCurrentState = partObject.getInfo(ctx,"current");
		_logger.debug("Current state of object is : "+sCurrentState);
	
		if(sValidStates.indexOf(sCurrentState) != -1)
		{
			ret = true;
		}
		else
		{
			_logger.debug("The current state of Part "+sCurrentState+"for "+sCurPolicy+" is not valid for exchange\n");
		}
	
		_logger.debug("End of Method checkPartLifecycleStateForExport: "+ret);
	
		return ret;
	}
	
	/**
	 * Passes every part when the BOM_Type property is blank. Otherwise the part's BOM attribute
	 * must equal it ignoring case, so "EBOM" and "ebom" match.
	 */
	public static boolean checkPartBomTypeAttributeForExport(Context ctx, DomainObject partObject) throws xpgException, Exception {
		_logger.debug("Start of method checkPartBomTypeAttributeForExport");
		boolean ret = true;
		
		String sValue = xpgMiscUtilities.getXPGAdapterConfigProperty("BOM_Type");
		_logger.debug("Value in config file is: "+sValue);
		if(!xpgMiscUtilities.isBlank(sValue))
		{
			String partValue = partObject.getAttributeValue(ctx,xpgBOMConstants.ATTRIBUTE_BOM);
			_logger.debug("Value from object is: "+partValue);
			if(!sValue.equalsIgnoreCase(partValue))
				ret = false;
		}
		
		_logger.debug("End of method checkPartBomTypeAttributeForExport, "+ret);
		
		return ret;
	}

	/**
	 * Returns the symbolic alias of the part's policy, or a blank value when the policy is not
	 * registered. isPartExportable treats the blank value as not exportable.
	 */
	public static String getPolicySymbolicName(Context ctx, DomainObject partObject) throws Exception {
		_logger.debug("Start of method getPolicySymbolicName");
		String ret = "";
		//get policy symbolic name
		String policy = partObject.getPolicy(ctx).toString();
		_logger.debug("Policy of the Object is :"+policy);
		ret = FrameworkUtil.getAliasForAdmin(ctx,"policy",policy,true);
		
		if(xpgMiscUtilities.isBlank(ret))
		{
			_logger.debug("Ignoring \""+policy+"\" since it is not a V6 registered policy");
		}
		
		_logger.debug("End of method getPolicySymbolicName, "+ret);
		return ret;
	}
	/**
	 *  Manage the Document and File Part Relationships.
	 * @param context
	 * @param config
	 * @param directoryPath
	 * @param itemRev
	 * @param domainObject
	 * @param removeObsoleteFlag
	 * @return
	 * @throws Exception
	 */
	public static Map processPartDocRelation(Context context, CfgConfigManager config, String directoryPath, ItemRevision itemRev, DomainObject domainObject, boolean removeObsoleteFlag) throws Exception
	{
		// Import counterpart of processPartDocuments. For each part-document relation on itemRev
		// it finds, creates or revises the document, copies attributes, connects it to the part
		// and checks in its files. It also removes stored files that were not sent. The returned
		// map goes from document type to document object, so of two documents with one type only
		// the last is kept.
		_logger.debug("Start of method processPartDocRelation");
		Map mDocs = new HashMap();
		
		DomainObject domObj;
		int iNbPartDocRel = itemRev.numPartDocRelations();
		
		// connectionIds is the keep list later passed to disconnectExtraRelationships. It first
		// receives existing Part Specification links to documents of kinds that are not exchanged,
		// so the cleanup leaves them alone.
		RelationshipList relList = domainObject.getAllRelationship(context);
		ArrayList<String> connectionIds = new ArrayList<String>();

		for(int i = 0; i < relList.size(); i++)
		{
			Relationship tempRel=(Relationship)relList.get(i);

			String type = tempRel.getTypeName();
			if(type != null && type.equalsIgnoreCase("Part Specification"))
			{
		   		BusinessObject toRel=tempRel.getTo();
		   		
		   		// Keep the connections to documents that are not exchanged so that they are not disconnected later
		   		domObj = DomainObject.newInstance(context, toRel.getObjectId());
		   		// A link is kept when its document is none of the three specification or drawing
		   		// kinds. It must also not be a Viewable while XPGExportViewable is "true".
		   		// Exchanged kinds are left off the list, so an import that no longer sends them
		   		// can disconnect them.
		   		if((toRel == null || !domObj.isKindOf(context, xpgBOMConstants.XPG_PART_SPECIFICATION)
		   				&& !domObj.isKindOf(context, xpgBOMConstants.XPG_TECHINICAL_SPECICATION)
		   				&& !domObj.isKindOf(context, DomainConstants.TYPE_DRAWINGPRINT))
		   				&& (System.getenv("XPGExportViewable") == null
		   				|| !System.getenv("XPGExportViewable").equalsIgnoreCase("true")
		   				|| !domObj.isKindOf(context, "Viewable")))
			   	   		connectionIds.add(tempRel.toString());
			}
		}

		for(int iPartDocRel=0; iPartDocRel < iNbPartDocRel; iPartDocRel++)
		{
			PartDocRelation partDocRel = itemRev.getPartDocRelation(iPartDocRel);
			Dataset dataset = partDocRel.getDataset();
			Map mpAttrs = xpgCMOUtilities.getCMOAttrMap(context, dataset,true);
			Map mpAttrsOOTB = null;
			
			// get attribute of the dataset defined in Config file
			
			String docType 		= PropertyUtil.getSchemaProperty(context,dataset.getCfgObject().getLocalCustomType());
			String docName 		= (String)mpAttrs.get("name");
			String docPolicy 	= (String)mpAttrs.get("policy");
			String docRevision	= (String)mpAttrs.get("revision");
			String docUniqueID	= (String)mpAttrs.get(xpgBOMConstants.ATTRIBUTE_UNIQUEID);
			String docMajorID	= (String)mpAttrs.get("majorid");
			String docVault 	= (String)mpAttrs.get("vault");
			String docDesc 		= (String)mpAttrs.get("description");
			String docOrg	 	= (String)mpAttrs.get("organization");
			String docProjVault	= (String)mpAttrs.get("project");
			
			String sPhysicalID = "";
			
			boolean isNewDocCreated = false;
			
			//Create a new DomainObject to store the Document information
			DomainObject docObj = null;
			
			// Only the exact value "true" of XPGWithoutRevisionFamily selects this branch. It
			// searches by UniqueID, or by the object id behind the converted "physicalid" when the
			// UniqueID is blank. The search is limited to the context vault and the document name.
			if(System.getenv("XPGWithoutRevisionFamily") != null && "true".equals(System.getenv("XPGWithoutRevisionFamily")))
			{
				String sWhereClause = "";
				if (xpgMiscUtilities.isBlank(docUniqueID))
				{
					sPhysicalID = xpgCMOUtilities.convertXIDinPIDReflect(context, (String)mpAttrs.get("physicalid"));
					String sDocumentID = xpgCMOUtilities.getAttrFromMxIDorPID(context, sPhysicalID, "id", "bus");
					sWhereClause = "id smatch '" + sDocumentID + "'";
				}
				else {
					sWhereClause = xpgBOMConstants.SELECT_ATTRIBUTE_UNIQUEID + " smatch '" + docUniqueID + "'";
				}
				
		        docType 		= PropertyUtil.getSchemaProperty(context,dataset.getCfgObject().getLocalCustomType());
		        
		        // An empty incoming policy defaults to "Part Specification" for creation.
		        if(docPolicy.equalsIgnoreCase(""))
		        	docPolicy = "Part Specification";
		        
		        SelectList selDocsType = new SelectList();
		        selDocsType.addId();
		        selDocsType.addRevision();
		        selDocsType.addPolicy();
		        
		        MapList mlDocsSearchByUniqueID =  DomainObject.findObjects(
  		                context,               // eMatrix Context object
  		                docType,  // type paramter 
  		                docName,               // name parameter 
  		                "*",               // revision parameter
  		                "*",            	 		// owner parameter
  		                context.getVault().getName(),               // vault parameter
  		                sWhereClause,            // where clause 
  		                true,
  		                selDocsType);
					 
		        if(mlDocsSearchByUniqueID.isEmpty())
		        {
		        	docObj = new DomainObject();
		        	isNewDocCreated = true;
		        	// Triggers are off only around the object creation, and the finally block
		        	// turns them back on even when creation throws.
		        	MqlUtil.mqlCommand(context, "trigger off");
		        	try {
		        	docObj.createObject(context, docType, docName, docRevision, docPolicy, context.getVault().getName());		
		        	} finally {
		        	MqlUtil.mqlCommand(context, "trigger on");
		        	}
		        	docObj.setAttributeValue(context,xpgBOMConstants.ATTRIBUTE_UNIQUEID, docUniqueID);
		        }
		        else
		        {
		        	boolean bFound = false;
		        	String sDocID = "";
		        	
		        	for (Iterator itrDocs= mlDocsSearchByUniqueID.iterator(); itrDocs.hasNext();) {  //iterate through Document list
	      		  
						Map mp1 = (Map) itrDocs.next();
						String sRevision1 = (String)mp1.get("revision");
						sDocID = (String)mp1.get("id");
						
						// The loop does not stop at a match, so sDocID ends as the last row's id.
						// When no revision matched, the newest revision of that last object is
						// revised into the requested revision.
						if (sRevision1.equals(docRevision)){
							bFound = true;
							docObj = new DomainObject(sDocID);
							isNewDocCreated = false;
						}
		        	}
					
					if (!bFound) {
						
						DomainObject boDoc = new DomainObject(sDocID);
						BusinessObject busObjRev = boDoc.getLastRevision(context).reviseObject(context, docRevision, true);
					  
						docObj = new DomainObject(busObjRev);
						_logger.debug("Revised Specification/Reference Document, "+ "Name:"+docName+" Rev:"+docRevision + " Policy:"+docPolicy+ " UniqueID:"+sDocID);
					}
		        }
			}
			else
			{
				// This revision-family branch follows the same checks and search order as
				// findOrCreateOrRevisePartWithRevisionFamily. It tries UniqueID first, then major
				// id, then creation, and throws xpgException on any mismatch.
				_logger.debug("Checking some attributes ...");
				//Check Type
				if(xpgMiscUtilities.isBlank(docType))
				{
					String sErrMsg = "Type is blank or null";
					_logger.error(sErrMsg);
					throw new xpgException(sErrMsg);
				}
				
				//Check Name
				if(xpgMiscUtilities.isBlank(docName))
				{
					String sErrMsg = "Name is blank or null";
					_logger.error(sErrMsg);
					throw new xpgException(sErrMsg);
				}
				
				//Check Revision
				if(xpgMiscUtilities.isBlank(docRevision))
				{
					String sErrMsg = "Revision is blank or null";
					_logger.error(sErrMsg);
					throw new xpgException(sErrMsg);
				}
				
				//Check Policy
				if(xpgMiscUtilities.isBlank(docPolicy))
				{
					String sErrMsg = "Policy is blank or null";
					_logger.error(sErrMsg);
					throw new xpgException(sErrMsg);
				}
				
				//Check UniqueID
				if(xpgMiscUtilities.isBlank(docUniqueID))
				{
					String sErrMsg = "UniqueID is blank or null";
					_logger.error(sErrMsg);
					throw new xpgException(sErrMsg);
				}
				
				//Check Major ID
				if(xpgMiscUtilities.isBlank(docMajorID))
				{
					String sErrMsg = "MajorId is blank or null";
					_logger.error(sErrMsg);
					throw new xpgException(sErrMsg);
				}
				
				//Check Major ID format (32 uppercase hexadecimal characters)
				if(docMajorID.length() != 32)
				{
					String sErrMsg = "MajorId has not 32 characters";
					_logger.error(sErrMsg);
					throw new xpgException(sErrMsg);
				}
				
				String sMajorIdRegex = "^[0-9A-F]{32}$";
				if(!docMajorID.matches(sMajorIdRegex))
				{
					String sErrMsg = "MajorId is not in hexadecimal format";
					_logger.error(sErrMsg);
					throw new xpgException(sErrMsg);
				}
				
				/*** PERFORM THE SEARCH ***/
				String sWhereClause = xpgBOMConstants.SELECT_ATTRIBUTE_UNIQUEID + " smatch '" + docUniqueID + "'";
				
				//Define the select list
				SelectList selDocsType = null;
				selDocsType = new SelectList();	
				selDocsType.addId();
				selDocsType.addType();
				selDocsType.addName();
				selDocsType.addRevision();
				selDocsType.addPolicy();

		        // Unlike the part search, this query also filters on the document name. An object
		        // with the UniqueID but another name is not found and falls through to the major
		        // id search.
		        MapList mlDocsSearchByUniqueID =  DomainObject.findObjects(
				                                   context,               // eMatrix Context object
				                                   docType,  // type paramter 
				                                   docName,               // name parameter 
				                                   "*",               // revision parameter
				                                   "*",            	  // owner parameter
				                                   "*",               // vault parameter
				                                   sWhereClause,            // where clause 
				                                   true,
				                                   selDocsType);
				
				if (mlDocsSearchByUniqueID.size() > 1)
				{
					String sErrMsg = "More than one object found with same UniqueID";
					_logger.error(sErrMsg);
					throw new xpgException(sErrMsg);
				}
				else if(mlDocsSearchByUniqueID.isEmpty())
				{
					MapList mlDocsSearchByMajorID =  DomainObject.findObjects(
							   context,               // eMatrix Context object
							   docType,  // type paramter 
							   "*",               // name parameter 
							   "*",               // revision parameter
							   "*",            	  // owner parameter
							   "*",               // vault parameter
							   "majorid smatch '" + docMajorID + "'",            // where clause 
							   true,
							   selDocsType);
					
					if(mlDocsSearchByMajorID.isEmpty())
					{
						isNewDocCreated = true;
						
						AttributeList attList = new AttributeList();
						String sVersionId = UUID.getNewUUIDHEXString();
						
						BusinessObject boDoc= new BusinessObject(docType, docName, docRevision, docVault);
						
						boDoc.create(context, 
									 docPolicy,
									 null,
									 attList,
									 null,
									 null,
									 null,
									 null,
									 docMajorID,
									 sVersionId,
									 new BusinessInterfaceList());

						docObj = new DomainObject(boDoc);
						docObj.setAttributeValue(context,xpgBOMConstants.ATTRIBUTE_UNIQUEID,docUniqueID);
						
						_logger.debug("New document, " + "Type:" + docType + " Name:" + docName +" Rev:"+docRevision+ " Policy:"+docPolicy+
								" Vault:"+docVault+ " UniqueID:"+docUniqueID + " MajorID:" + docMajorID +
								" VersionID:"+sVersionId);
					}
					else
					{
						String sExtId = "";
						String sExtType = "";
						String sExtName = "";
						
						Map mp1 = (Map)mlDocsSearchByMajorID.get(0);
						sExtId = (String)mp1.get("id");
						sExtType = (String)mp1.get("type");
						sExtName = (String)mp1.get("name");
						
						if(!docType.equals(sExtType))
						{
							String sErrMsg = "Type of object to revise doesn't match with the type of object of the same family";
							_logger.error(sErrMsg);
							throw new xpgException(sErrMsg);
						}
						
						if(!docName.equals(sExtName))
						{
							String sErrMsg = "Name of object to revise doesn't match with the name of object of the same family";
							_logger.error(sErrMsg);
							throw new xpgException(sErrMsg);
						}
						
						DomainObject boDoc = new DomainObject(sExtId);
						BusinessObject busObjRev = boDoc.getLastRevision(context).reviseObject(context, docRevision, true);
						
						docObj = new DomainObject(busObjRev);
						docObj.setAttributeValue(context,xpgBOMConstants.ATTRIBUTE_UNIQUEID,docUniqueID);
								
						_logger.debug("Revised Document, " + "Name:" + docName +" Rev:" + docRevision + " Policy:"+docPolicy + " Vault:"+docVault + " UniqueID:" + docUniqueID + " MajorID:" + docMajorID);
					}
				}
				else
				{
					String sExtId = "";
					String sExtType = "";
					String sExtName = "";
					String sExtRev = "";
					
					Map mp1 = (Map)mlDocsSearchByUniqueID.get(0);
					sExtId = (String)mp1.get("id");
					sExtType = (String)mp1.get("type");
					sExtName = (String)mp1.get("name");
					sExtRev = (String)mp1.get("revision");
					
					if(!sExtType.equals(docType))
					{
						String sErrMsg = "Type of object found doesn't match with the type of object to import";
						_logger.error(sErrMsg);
						throw new xpgException(sErrMsg);
					}
					
					if(!sExtName.equals(docName))
					{
						String sErrMsg = "Name of object found doesn't match type with the name of object to import";
						_logger.error(sErrMsg);
						throw new xpgException(sErrMsg);
					}
					
					if(!sExtRev.equals(docRevision))
					{
						String sErrMsg = "Revision of object found doesn't match with the revision of object to import";
						_logger.error(sErrMsg);
						throw new xpgException(sErrMsg);
					}
				
					docObj = new DomainObject(sExtId);
					_logger.debug("Document found, "+ "Name:"+docName+" Rev:"+docRevision+ " Policy:"+docPolicy+ " Vault:"+docVault + " UniqueID:"+docUniqueID + " MajorID:"+docMajorID);
				}
			}
			
			docObj.setDescription(context,docDesc);
			docObj.setOwner(context,xpgMiscUtilities.getUserNameIgnoreCase(context, (String) mpAttrs.get("owner")));
			
			// Set the OOTB attributes defined on the CFG document object
			mpAttrsOOTB = xpgCMOUtilities.getCMOAttrMap(context, dataset, false);
			
			String sDocSymbolicType = FrameworkUtil.getAliasForAdmin(context, "type", docType, true);
			
			if (sDocSymbolicType != null && !sDocSymbolicType.equals("")) {		
				CfgObject configDocObject = null;
				try {
					configDocObject = xpgCMOUtilities.getCMOLocalConfigObject(config, sDocSymbolicType);
	
					for(int i=0 ; i < configDocObject.numNonKeyAttributes(); i++){
						String cfgAttrName = configDocObject.getNonKeyAttribute(i).getLocalName();
						cfgAttrName = PropertyUtil.getSchemaProperty(context,cfgAttrName);
						String cfgAttrValue = (String) mpAttrsOOTB.get(cfgAttrName);
						if(cfgAttrValue !=null && !cfgAttrValue.equalsIgnoreCase("")){
							// With XPGExportViewable "true", the "Is Version Object" value is
							// capitalised before writing, e.g. "false" becomes "False".
							if(System.getenv("XPGExportViewable") != null && System.getenv("XPGExportViewable").equalsIgnoreCase("true") && cfgAttrName.equalsIgnoreCase("Is Version Object"))
							{
								if(cfgAttrValue !=null && cfgAttrValue.equalsIgnoreCase("false"))
									cfgAttrValue = "False";
								if(cfgAttrValue !=null && cfgAttrValue.equalsIgnoreCase("true"))
									cfgAttrValue = "True";
							}
							
							docObj.setAttributeValue(context,cfgAttrName,cfgAttrValue);
						}
	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				_logger.debug("Ignoring "+ docType +" since it is not a V6 registered type");
			}// End check
			
			// Unlike the part path, ownership is set when either organization or project is
			// present.
			if(docOrg != null || docProjVault != null)
			{
				docObj.setPrimaryOwnership(context, docProjVault, docOrg);
			}
			
			mDocs.put(docType, docObj);
			
			// Get Relationship Type
			String relType = partDocRel.getNonKeyAttr(0).getValue().getStrValue();
			if(relType.equalsIgnoreCase("relationship_ReferenceDocument"))
			{
				relType = DomainConstants.RELATIONSHIP_REFERENCE_DOCUMENT;
			}
			else if (relType.equalsIgnoreCase("relationship_PartSpecification"))
			{
				relType = DomainConstants.RELATIONSHIP_PART_SPECIFICATION;
			}
			
			DomainRelationship domRel = null; 
			
			// Check if the relationship exists between the Part and the document 
			// If NOT Connect and then set Unique Instance ID, If exists Just set Unique Instance ID
	  		String sRel = xpgMiscUtilities.findDomainRelationship(context, domainObject, relType, docObj);
			// The UniqueInstanceID comes from the incoming relation's attributes. When non-blank,
			// it overwrites the value stored on the connection.
			String sUniqueInstID = (String)xpgCMOUtilities.getCMOAttrMap(context, partDocRel, true).get(xpgBOMConstants.ATTRIBUTE_UNIQUEINSTANCEID);
			
			// A newly created document is always connected afresh. An existing one reuses the
			// connection found on the part, when there is one.
			if(sRel == null || isNewDocCreated) {
				domRel = DomainRelationship.connect(context, domainObject, relType, docObj);				
			}
			else {
				domRel = new DomainRelationship(sRel);
			}
			
			// Add the unique Instance ID.
			if(!xpgMiscUtilities.isBlank(sUniqueInstID))
				domRel.setAttributeValue(context, xpgBOMConstants.ATTRIBUTE_UNIQUEINSTANCEID, sUniqueInstID);
			else
				_logger.warn("No External ID given for a part-document connection ...");
			
			// Dataset File Relation
			int iNumDocFileRel = dataset.numDocFileRelations();
			
			boolean blTypeDocuments = docObj.isKindOf(context, xpgBOMConstants.TYPE_DOCUMENTS);
			// filesIgnoredList collects the names of the files checked in, and
			// removeExtraDocumentFiles treats these names as the files to keep.
			ArrayList<String> filesIgnoredList = new ArrayList<String>();
			
			for (int i = 0; i < iNumDocFileRel; i++)
				AttachAndCheckInFile_xpg(context, dataset.getDocFileRelation(i), directoryPath, docObj, docName, config, blTypeDocuments, filesIgnoredList);
			
			// Only this document is cleaned, through a one-entry map. Its stored files that are
			// absent from the incoming relations are removed when their extension is allowed for
			// import.
			removeExtraDocumentFiles(context, filesIgnoredList, java.util.Collections.singletonMap(docType, docObj), config);
			
			String id = domRel.toString();
			
			// The connection joins the keep list, so the final cleanup leaves it in place.
			connectionIds.add(id);
			
			/** SYNC DOC LIFE CYCLE **/
			String supportDoCLCMMapping = xpgMiscUtilities.getXPGAdapterConfigProperty("supportDoCLCMMapping");
			
			// The lifecycle state is synced from the incoming "current" value only when the
			// property supportDoCLCMMapping is "true".
			if(supportDoCLCMMapping.equalsIgnoreCase("true"))
			{
				String remoteState = (String)mpAttrs.get("current");
				_logger.debug("Remote State of Document : "+remoteState);
				xpgDocumentUtilities.syncDocLCMState(context, config, docPolicy, remoteState, docObj);
			}
			/** END SYNC DOC LIFE CYCLE **/
		}
		
		// Cleanup runs once, after all relations are processed, on both document relationship
		// kinds against the full keep list.
		if(removeObsoleteFlag)
		{
			disconnectExtraRelationships(context, domainObject, DomainConstants.RELATIONSHIP_REFERENCE_DOCUMENT, connectionIds);
			disconnectExtraRelationships(context, domainObject, DomainConstants.RELATIONSHIP_PART_SPECIFICATION, connectionIds);
		}
		
		_logger.debug("End of method processPartDocRelation");
		return mDocs;
	}

	/**
	 * Handles the scenario when a file related to a document exists locally and is to be created or revised in vault.
	 * @param context : eMatrix Context object
	 * @param objFileRel : represents a file-document connection in neutral model
	 * @param dirPath : directory where the files to check in are located
 	 * @param docObj : document object in the vault where files will be attached
	 * @param docName : web name of the document
	 * @param configObject : config object
	 * @param blTypeDocuments : to check if the doc type is Document
	 * @param filesIgnoredList : to store the list of files that are kept after the import
	 * @throws Exception
	 */
    static void AttachAndCheckInFile_xpg(Context context,
					   		DocFileRelation objFileRel,
					   		String dirPath,
					   		DomainObject docObj,
					   		String docName,
					   		CfgConfigManager configObject,
					   		boolean blTypeDocuments,
					   		ArrayList<String> filesIgnoredList) throws Exception
	{
    	// Checks one incoming file into the document. The file's logical name is its key attribute
    	// "name", while its location on disk may differ. When it differs, the file is moved under
    	// its logical name into a "temp" subfolder for check-in and moved back afterwards.
    	String fileName 	  = "";
    	String fileLocation  = "";
    	String checkInDirPath = "";
    	
    	boolean bIsFileRenamed = false;
    	
		try {
			com.gssl.products.gateway.core.cmo.pdm.File docFile = objFileRel.getFile();
			fileName = docFile.getKeyAttribute("name").getValue().getStrValue();
			
	    	// Files whose extension is not allowed for import are skipped and not added to the
	    	// list of kept names.
	    	if(!configObject.isXpgFileAllowedForImport(xpgMiscUtilities.getFileExtn(fileName)))
	    		return;
	    	
			String hostName = InetAddress.getLocalHost().getHostName();
			fileLocation = docFile.getFileLocation();
			
			if(!fileName.equalsIgnoreCase(fileLocation)){
				
				checkInDirPath = dirPath.concat(java.io.File.separator).concat("temp");
				java.io.File tmpFolder = new java.io.File(checkInDirPath);
				if(!tmpFolder.exists())
					tmpFolder.mkdir();

				// The result of this move decides whether it is undone after check-in and on a
				// failed check-in.
				bIsFileRenamed = xpgDocumentUtilities.renameFileOnDisk(fileLocation, dirPath, fileName, checkInDirPath);
			}
			else
				checkInDirPath = dirPath;
			
			// Checks the file into the "generic" format and "STORE" store from checkInDirPath,
			// where it now carries its logical name.
			docObj.checkinFile(context, false, true, hostName, "generic", "STORE", fileName, checkInDirPath);
			
			if(bIsFileRenamed){
				// The move is undone and the temp folder deleted; java.io.File.delete removes a
				// directory only when it is empty.
				xpgDocumentUtilities.renameFileOnDisk(fileName, checkInDirPath, fileLocation, dirPath);			
				new java.io.File(checkInDirPath).delete();
			}
			
			if(blTypeDocuments)
				xpgDocumentUtilities.createCheckInFileRelations(context, docObj, docName, fileName);
			
			// Only names that were checked in get recorded, so a file that was not checked in can
			// later be removed from the document by removeExtraDocumentFiles.
			filesIgnoredList.add(fileName);
			
		} catch (UnknownHostException e1) {
			// A failed host name lookup is printed, and the file is neither checked in nor
			// recorded.
			e1.printStackTrace();
		} catch (MatrixException e2) {
			// On a failed check-in, the file is moved back to its original location before the
			// exception is rethrown.
			if(bIsFileRenamed)
				xpgDocumentUtilities.renameFileOnDisk(fileName, checkInDirPath, fileLocation, dirPath);
			e2.printStackTrace();
			throw e2;
		}
	}
   	
	/**
	 * Imports the EBOM below one part. Children of each Enterprise product structure on itemRev
	 * are found or created, connected by their UniqueInstanceID and given relationship attributes.
	 * Each child is then processed recursively, documents first. When removeObsoleteFlag is set,
	 * existing EBOM links missing from connectionIds are disconnected.
	 */
	public static void processBottomUpProductStructure (Context context, CfgConfigManager config, ItemRevision itemRev, DomainObject domainObject, String dirPath, Map map, boolean removeObsoleteFlag) throws Exception {
		_logger.debug("Start of method processBottomUpProductStructure");
		
		int iProdStruct = itemRev.numProductStructures();
		
		ArrayList<String> connectionIds = new ArrayList<String>();
		//Keep the EBOM connections to children whose BOM type differs from the configured one
      	StringList busSelectList = new StringList();
      	busSelectList.add(DomainConstants.SELECT_ID);
      	busSelectList.add(DomainConstants.SELECT_NAME);
      	
      	StringList relSelectList = new StringList();
      	relSelectList.add("id[connection]");
      	
      	// Direct EBOM children are read first, so that links to children of another BOM type go
      	// onto the keep list and survive cleanup.
      	MapList partChildren = domainObject.getRelatedObjects(context,
                DomainConstants.RELATIONSHIP_EBOM,    // relationship pattern
                DomainConstants.TYPE_PART,   // object pattern
                busSelectList,       // object selects
                relSelectList,       // relationship selects
                false,           // to direction
                true,            // from direction
                (short) 1,       // recursion level
                "",          // object where clause
                "",
                0);
      	
        Iterator itrTo = partChildren.iterator();
        
        Hashtable objMap;
        DomainObject childObj;
        String bomType = null;

        while (itrTo.hasNext()) {
           objMap = (Hashtable) itrTo.next();
           String partID = (String) objMap.get(DomainConstants.SELECT_ID);

           childObj = DomainObject.newInstance(context, partID);

           _logger.debug("Name of the childObj:"+childObj.getInfo(context, DomainObject.SELECT_NAME));
           
           bomType = childObj.getAttributeValue(context, xpgBOMConstants.ATTRIBUTE_BOM);
           _logger.debug("BOM_Type attribute value:"+bomType);
           String bomTypeNeeded = xpgMiscUtilities.getXPGAdapterConfigProperty("BOM_Type");
           
           // When the BOM_Type property is blank, no links are kept by this step.
           if(!xpgMiscUtilities.isBlank(bomTypeNeeded) && !bomType.equalsIgnoreCase(bomTypeNeeded)){
        	   String connectionID = (String) objMap.get("id[connection]");
        	   connectionIds.add(connectionID);
           }
        }

		for (int i=0 ; i < iProdStruct; i++) {
			
			ProductStructure prodStruct = itemRev.getProductStructureAt(i);
			
			// Only product structures whose view name contains "Enterprise" are imported; other
			// views are ignored.
			if(prodStruct.getViewName().indexOf("Enterprise") != -1) {  //Check product structure is set to "Enterprise" only 
	
				int iNbAssRel = prodStruct.numAssemblyRelations();
				
				Attribute itemLink = null;
				
				String strUniqueInstanceID = "";			
				HashMap connectionMap = new HashMap();
				ArrayList<String> relConnectionIds = new ArrayList<String>();
					
				for (int j=0 ; j < iNbAssRel; j++) {
	
					AssemblyRelation assRel = prodStruct.getAssemblyRelation(j);
					Map attrMap= xpgCMOUtilities.getCMOAttrMap(context, assRel, true);
					  		
					strUniqueInstanceID = (String)attrMap.get(xpgBOMConstants.ATTRIBUTE_UNIQUEINSTANCEID);
					String strQty = (String)attrMap.get(DomainConstants.ATTRIBUTE_QUANTITY);
											  
					//get the revision of the Part, if specified
					Attribute attrChildRev = assRel.getGatewayAttribute("revision");
					
					String strRevision = null;
					// An assembly relation may name the child revision it uses. Without it, every
					// child revision is connected.
					if (attrChildRev != null){
						strRevision = attrChildRev.getValue().getStrValue();
					}
					
					Item childItem = assRel.getChildItem();         // Get the 'Hardware' item
					
					itemLink = getXPGAttFromVXBKey(childItem, xpgBOMConstants.ATTRIBUTE_UNIQUEID);  //GET ATTR UNIQUEID
					
					if(itemLink == null || itemLink.getValue() == null)
					{
						itemLink = getXPGAttFromVXBKey(childItem, "physicalid");  //GET ATTR PHYSICALID
					}
					
					int iNumValue = childItem.numItemRevisions();
					ItemRevision childRev;  
					
					for (int k=0;k < iNumValue;k++) {       
						childRev = childItem.getItemRevisionByRevIndex(k);           
						Map revAttrMap = xpgCMOUtilities.getCMOAttrMap(context, childRev, true);
	
						// Find, create or revise the child part.
						DomainObject partObj = findOrCreateOrRevisePartAndSetCMOAttrs(config, context, childRev, revAttrMap);
						
						String sRev = (String)revAttrMap.get("revision");
						// The filter passes when either revision is missing or both match ignoring
						// case; e.g. relation revision "b" and child revision "B" pass.
						if(sRev == null || strRevision == null || sRev.equalsIgnoreCase(strRevision)) 
						{
							Map relAttrMap = new HashMap();
							
							if(attrMap.get(DomainConstants.ATTRIBUTE_REFERENCE_DESIGNATOR) != null) {
						
								String name = attrMap.get(DomainConstants.ATTRIBUTE_REFERENCE_DESIGNATOR).toString(); //Get reference designator
								String refDes = name.substring(name.lastIndexOf("_") + 1, name.length());	// Keep the part after the last '_'
								relAttrMap.put(DomainConstants.ATTRIBUTE_REFERENCE_DESIGNATOR, refDes);
							}
							
							DomainRelationship domRel = null;
							// A relation without a UniqueInstanceID creates no connection. No
							// attributes are set for it and nothing is added to the keep list.
							if (!xpgMiscUtilities.isBlank(strUniqueInstanceID)) {
								
								String sInstanceId = strUniqueInstanceID;
	
								domRel = xpgMiscUtilities.findOrCreateDomainRelationship_xpg(
										    context, domainObject,
										   xpgBOMConstants.RELATIONSHIP_EBOM,
										   partObj, sInstanceId);
								
								// Quantity is written straight away; the other attributes follow
								// once the attribute map is complete.
								domRel.setAttributeValue(context, DomainConstants.ATTRIBUTE_QUANTITY, strQty);
								
								relConnectionIds.add(sInstanceId);
								connectionMap.put(sInstanceId, domRel);
								
								// Attributes flagged isPartToEBOMVariable on the child revision
								// move onto the connection first. Date effectivity and the
								// relation's own attributes follow, and later entries overwrite
								// earlier keys.
								relAttrMap.putAll(processPartToEBOMAttribute(context, config, childRev, false));
								relAttrMap.put(xpgBOMConstants.ATTRIBUTE_UNIQUEINSTANCEID, sInstanceId);
							}
							
							relAttrMap.putAll(xpgCMOUtilities.getDateEffectivityFromAsmRel(assRel));        // EffectivityDate
							relAttrMap.putAll(xpgCMOUtilities.getCMOAttrMap(context, assRel, false));
							
							if (!relAttrMap.isEmpty() && domRel != null)
								domRel.setAttributeValues(context, relAttrMap);
							
							// processPartDocRelation runs as an argument, so the child's documents
							// are imported before its own children. The recursion then handles the
							// child's EBOM with the same cleanup flag.
							processBottomUpProductStructure(context, config, childRev, partObj, dirPath, processPartDocRelation(context, config, dirPath, childRev, partObj, removeObsoleteFlag), removeObsoleteFlag);
							xpgMiscUtilities.syncPartLCMState(context, config, partObj, revAttrMap);
							
							if (domRel != null) {
								String strConId = domRel.toString();
								connectionIds.add(strConId);
							}
						}
						
					}
				
				}
			}
		} 
			
		// Cleanup uses the connection ids collected for each connected child, plus the kept links
		// to other BOM types.
		if(removeObsoleteFlag)
			disconnectExtraRelationships(context, domainObject,xpgBOMConstants.RELATIONSHIP_EBOM, connectionIds);
		
		_logger.debug("End of method processBottomUpProductStructure");
	}
	
	/**
	 * Removes connections of one relationship from the object when they are not in the keep list.
	 * A connection is kept if its target has a BOM attribute that differs from a non-blank
	 * BOM_Type property. All other unlisted connections are disconnected, whether or not their
	 * target has a UniqueID.
	 */
	public static void disconnectExtraRelationships(Context context, DomainObject mainObject, String strRel, ArrayList<String> connectionArrayList) throws Exception {
		_logger.debug("Start of method disconnectExtraRelationships");		
	    String strBusKey = mainObject.getObjectId(context);
		
	    String strKey = "print bus $1 select $2 dump;";
		String strExtraRel = "relationship[" + strRel + "].id";
		String[]  connIds=null;
		String strConnID = "";

		String result = MqlUtil.mqlCommand(context, strKey, new String[]{strBusKey, strExtraRel});
		// The dump is comma-separated. An empty result splits into one empty string, which the
		// blank check skips, so an object without such connections is left as is.
		connIds = result.split(",");
		 
		if(connIds.length != 0) 
		{
			for (int i=0 ; i  < connIds.length;i++) {
				// Get connection id	
				strConnID = connIds[i];
				
				if(!xpgMiscUtilities.isBlank(strConnID) && !connectionArrayList.contains(strConnID))
				{
					result = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump", new String[]{strConnID, "to.id"});
					
					DomainObject toPartObj = new DomainObject(result);
					
					Map partAttr = toPartObj.getAttributeMap(context, true);
	
					// Targets without the BOM attribute skip this filter and are disconnected.
					if(partAttr != null && partAttr.containsKey(xpgBOMConstants.ATTRIBUTE_BOM))
					{
						result = toPartObj.getAttributeValue(context, xpgBOMConstants.ATTRIBUTE_BOM);
						
						String bomType = xpgMiscUtilities.getXPGAdapterConfigProperty("BOM_Type");
						
						if(!xpgMiscUtilities.isBlank(bomType) && !result.equalsIgnoreCase(bomType))
							continue;
					}
					result = toPartObj.getAttributeValue(context, xpgBOMConstants.ATTRIBUTE_UNIQUEID);
					
					boolean bDisconnected = false;
					
					if(!xpgMiscUtilities.isBlank(result))
					{
						DomainRelationship.disconnect(context, strConnID);
						bDisconnected = true;
					}
	
					if(!bDisconnected)
						DomainRelationship.disconnect(context, strConnID);
				}
			}
		}
		
		_logger.debug("End of method disconnectExtraRelationships");
	}	

	/**
	 * Treats each id from the RELATIONSHIP_GBOM_FROM select as a connection. It disconnects the
	 * connection when the target has a UniqueID and its BOM type matches BOM_Type, or that
	 * property is blank. An empty instance id list removes every such connection; otherwise only
	 * those whose UniqueInstanceID is not in the list are removed.
	 */
	public static void disconnectExtraGBOMs(Context context, DomainObject mainObject, String relString, ArrayList<String> instanceIDArrayList) throws Exception {
		_logger.debug("Start of method disconnectExtraGBOMs");
	    String strBusKey = mainObject.getObjectId(context);
		
	    String strKey = "print bus $1 select from[$2].to.from.id dump;";
		String strExtraRel = xpgBOMConstants.RELATIONSHIP_GBOM_FROM;
		String strConnID = "";

		String result = MqlUtil.mqlCommand(context, strKey, new String[]{strBusKey, strExtraRel});
		String[] connIds = result.split(",");
		 
		if(connIds.length != 0) 
		{
			for (int i=0 ; i  < connIds.length;i++) {
				// Get connection id	
				strConnID = connIds[i];
				
				if(!strConnID.equals(""))
				{
					String uniqueInstanceID = MqlUtil.mqlCommand(context, "print connection $1 select attribute[$2] dump;", new String[]{strConnID, xpgBOMConstants.ATTRIBUTE_UNIQUEINSTANCEID});
					DomainRelationship gBOM = new DomainRelationship(strConnID);
					result = MqlUtil.mqlCommand(context, "print connection $1 select to.id dump", new String[]{strConnID});
					DomainObject toPartObj = new DomainObject(result);
					result = toPartObj.getAttributeValue(context, xpgBOMConstants.ATTRIBUTE_BOM);
					String uniqueID = toPartObj.getAttributeValue(context, xpgBOMConstants.ATTRIBUTE_UNIQUEID);
					String cfg_BOM_Type = xpgMiscUtilities.getXPGAdapterConfigProperty("BOM_Type");
										
					if(xpgMiscUtilities.isBlank(cfg_BOM_Type) || result.equalsIgnoreCase(cfg_BOM_Type))
					{	
						if(!xpgMiscUtilities.isBlank(uniqueID)){
							if(instanceIDArrayList.size() != 0)
							{
								if(!instanceIDArrayList.contains(uniqueInstanceID))
									DomainRelationship.disconnect(context, strConnID);
							}
							else
							{
								DomainRelationship.disconnect(context, strConnID);
							}
						}					
					}
				}
			}
		}
		
		_logger.debug("End of method disconnectExtraGBOMs");
	}	
	
	/**
	 * Sets the item's non-key attribute "M1_PartType" to "Assembly" when the part has at least one
	 * direct EBOM child, and to "Detail" otherwise. The item's other attributes are left as they
	 * are, and nothing is written to the database.
	 */
	public static void setAttrPartType(Context ctx, Item vItem, DomainObject objPartVx) throws xpgException {
		_logger.debug("Start of Method setAttrPartType");
		
        //Expand the EBOM children of the part to tell an assembly from a detail part
		StringList busSelects = new StringList();
        busSelects.add(DomainConstants.SELECT_ID);
        busSelects.add(DomainConstants.SELECT_POLICY);
        busSelects.add(xpgBOMConstants.SELECT_ATTRIBUTE_UNIQUEID);
        
    	MapList eBOMParent = null;
    
    	// Expand
    	try {
    		eBOMParent = objPartVx.getRelatedObjects(ctx,
    	            DomainConstants.RELATIONSHIP_EBOM,    //relationship pattern
    	            "*",                    			  //object pattern
    	            busSelects,                           //object selects
    	            null,                                 //relationship selects
    	            false,                                //to direction
    	            true,                                 //from direction
    	            (short)1,                             //recursion level
    	            "",                         	      //object where clause
    	            "",0);                         
    	} catch(FrameworkException fex) {
    		// A failed expansion is rethrown as xpgException with the cause attached.
    		_logger.error("setAttrPartType# Unable to find related objects on Part ", fex);
    		throw new xpgException("Unable to find related objects on Part", fex);
    	}
    	
        int iSize = 0;
        iSize = eBOMParent.size();
 
        int numAttrs = vItem.numNonKeyAttrs();
        for (int ii = 0 ; ii < numAttrs; ii++) {

          Attribute attr = vItem.getNonKeyAttr(ii); 
          String attrName = attr.getName();
          if (attrName.equals("M1_PartType")) {
        	  Value attrValue = attr.getValue();
        	  if (0 != iSize) {
        		  attrValue.setStrValue("Assembly");
        	  } else {
        		  attrValue.setStrValue("Detail");
        	  }
          }
        }   
        _logger.debug("End of Method setAttrPartType");
	}
	
	
	/**
	 * Returns the direct EBOM parents of the part, expanded one level in the "to" direction. Each
	 * row has UniqueID, type, name, revision, id and connection id. A blank id returns null.
	 */
	public static MapList getEBOMParentPart(Context ctx, String sID) throws Exception{
	    
     // get expand object select
      MapList eBOMParent = null;
      
      if (!xpgMiscUtilities.isBlank(sID)) {

      Part objPartVx = new Part(sID);
      StringList busSelects = new StringList();
      busSelects.add(xpgBOMConstants.SELECT_ATTRIBUTE_UNIQUEID);
      busSelects.add(DomainConstants.SELECT_TYPE);
      busSelects.add(DomainConstants.SELECT_NAME);
      busSelects.add(DomainConstants.SELECT_REVISION);
      busSelects.add(DomainConstants.SELECT_ID);
      
      StringList relsSelects = new StringList();
      relsSelects.add("id[connection]");

                  
      eBOMParent = objPartVx.getRelatedObjects(ctx,
              DomainConstants.RELATIONSHIP_EBOM,        //relationship pattern
              "*",                //object pattern
              busSelects,                 //object selects
              relsSelects,                 //relationship selects
              true,             //to direction
              false,              //from direction
              (short)1,                //recursion level
              "",                   //object where clause
              "",0);   
      }
		
     return eBOMParent;   
  }

	/**
	 * Read-only variant of the part search, using the same key-attribute or UniqueID clause as
	 * findOrCreateOrRevisePart but never creating or revising. It returns the object with the
	 * requested revision, compared ignoring case. Otherwise it returns the first object found, or
	 * null when nothing matches.
	 */
	public static DomainObject findPart(Context ctx, Map mapPartXPA) throws Exception {
  	_logger.debug("Start of method findPart");
  	
  	DomainObject partObj = null;
  	
		String sType 	 = (String)mapPartXPA.get("type");
		String sName 	 = (String)mapPartXPA.get("name");
		String sRevision = (String)mapPartXPA.get("revision");
		String sPolicy 	 = (String)mapPartXPA.get("policy");
		String sVault 	 = (String)mapPartXPA.get("vault");
		String sUniqueID = (String)mapPartXPA.get(xpgBOMConstants.ATTRIBUTE_UNIQUEID);

		// A blank UniqueID falls back to the name, for the search clause only.
		if (xpgMiscUtilities.isBlank(sUniqueID)) {
			sUniqueID = sName;
		}
		
        SelectList selPartList = new SelectList();
        selPartList.addId();
        selPartList.addRevision();
          
        String sWhereClause = "";

        if(null == sName)
        {
         _logger.error("findAndCreateOrRevisePartAndSetCMOAttrs# Name can not be null");
         throw new Exception("findAndCreateOrRevisePartAndSetCMOAttrs# Name can not be null");
        }

        // Adding search criteria defined thru user defined attributes
  	      ArrayList listOfKeys = new ArrayList();
  	      ArrayList listOfKeyValues = new ArrayList();
  	      CfgConfigManager configObjectImport = CfgConfigManager.getInstance();
  	      
  	      String sSymbolicType = FrameworkUtil.getAliasForAdmin(ctx, "type", sType, true);
  	      CfgObject configPartObject = xpgCMOUtilities.getCMOLocalConfigObject(configObjectImport, sSymbolicType);
  	      
  	      if(configPartObject != null)
  	      {
  		      int iNumOfKeys = configPartObject.numKeyAttributes();
  		      
  		      for(int i=0;i < iNumOfKeys; i++)
  		      {
  		    	  CfgAttribute keyAttr = configPartObject.getKeyAttribute(i);
  		    	  if(keyAttr != null)
  		    	  {
  		    		  String sSearchCriteria = keyAttr.getOptionalAttribute("search_Criteria");

  		    		  //If search criteria set in CFG for the attribute then add the entry to the arraylist
  		    		  if(!xpgMiscUtilities.isBlank(sSearchCriteria) && sSearchCriteria.equals("true")){

  		    			  String sKeyName = keyAttr.getLocalName();
  			    		  String sKeyNameWhereClause = sKeyName;

  		    			  if(!xpgCMOUtilities.isBasic(sKeyName)){
  		    				  sKeyName = PropertyUtil.getSchemaProperty(ctx, sKeyName);
  		    				  sKeyNameWhereClause = "attribute[" + sKeyName + "]";
  		    			  }

  		    			  String sKeyValue = (String)mapPartXPA.get(sKeyName);

  		    			  listOfKeys.add(sKeyNameWhereClause);
  		    			  listOfKeyValues.add(sKeyValue);
  		    		  }
  		    	  }
  		      }

  		      int iListSize = listOfKeys.size();

  		      if(iListSize == listOfKeyValues.size())
  		      {
  		      for(int i=0; i < iListSize; i++)
  		      {
  		    	  sWhereClause = sWhereClause + listOfKeys.get(i) + " smatch '" + listOfKeyValues.get(i) + "'";
  		    	  if(i != iListSize - 1)
  		    	  {
  		    		  sWhereClause = sWhereClause + " && ";
  		    	  }
  		      }
  		      }
  		      else
  		      {
  		    	  _logger.debug("The number of attributes for the search criteria and their values does not match");
  		      }
  	      }
        
        if(xpgMiscUtilities.isBlank(sWhereClause)){
        	sWhereClause = xpgBOMConstants.SELECT_ATTRIBUTE_UNIQUEID + " smatch '" + sUniqueID + "'";
        }

		MapList partObjectList =  DomainObject.findObjects(
		                                   ctx,               		// eMatrix Context object
		                                   (sType == null ? DomainConstants.TYPE_PART : sType),  // type paramter 
		                                   "*",               		// name parameter 
		                                   "*",               		// revision parameter
		                                   "*",            	 		// owner parameter
		                                   "*",               		// vault parameter
		                                   sWhereClause,            // where clause 
		                                   true,
		                                   selPartList);

		if (partObjectList.isEmpty()) {
			_logger.error("Part could not be found in ENOVIA V6 database.");
		} else {
			String sPartID = "";
			boolean bFound = false;

			for (Iterator itrPart = partObjectList.iterator(); itrPart.hasNext();) 
			{  //iterate through Part list

				Map mp1 = (Map) itrPart.next();
				String sRevision1 = (String)mp1.get("revision");
				sPartID = (String)mp1.get("id");

				if (sRevision1 != null && sRevision1.equalsIgnoreCase(sRevision)){
					bFound = true;
					break;
				}
			}
			
			if (bFound) {
				partObj =new DomainObject(sPartID);
				_logger.debug("Found Part, "+ "Name:"+sName+" Rev:"+sRevision + " Policy:"+sPolicy+ " Vault:"+sVault+ " UniqueID:"+sUniqueID);
				_logger.debug("End of method findPart");
				return partObj;
			}
			
			// No revision matched, so the first listed object is returned, which may be another
			// revision of the part.
			if (partObj == null){
				partObj =new DomainObject(((Map) partObjectList.get(0)).get("id").toString()); 
			}
		}
		return partObj;
	}

	/**
	 * Cache for getSelEBOMAttrs, shared by all callers and set after the first successful build.
	 */
	private static SelectList selEBOMAttrs = null;
	
	/**
	 * Returns the select list of the EBOM attributes, the business object id and "to.id".
	 * The list is computed once and then reused.
	 * 
	 * @param context: the context for request
	 * @param partId: the part id
	 * @return the EBOM attribute select list
	 *
	 */

	public static SelectList getSelEBOMAttrs(Context context, String partId)
	{
		// Once cached, the list is returned whatever partId is passed, so the part of the first
		// successful call decides the attributes. A failed build returns what was added so far
		// without caching it, so the next call tries again.
		if (selEBOMAttrs != null)
			return selEBOMAttrs;
		SelectList selList = new SelectList();
		try
		{
			Part part = new Part(partId);
			@SuppressWarnings("unchecked")
			Vector<String> vecEBOM = part.getEBOMAttributes(context, true);
			for (String attributeName : vecEBOM)
				selList.addAttribute(attributeName);
			selList.addId();
			selList.add("to.id");
			selEBOMAttrs = selList;
		}
		catch (Exception e)
		{
			_logger.error("Error in Computing EBOM attribute select list", e);
		}
		return selList;
	}
    /**
     * This method find the revision number of the current part object
     * @param ctx: the input context
     * @param part: object of part
     * @return the revision number
     */
    public static int getRevisionIndex(Context ctx, Part part) throws Exception{
        // Counts earlier revisions by following previous revisions until the id is blank, giving a
        // zero-based index. Revision A returns 0. Third revision C walks to B, then A, then a
        // blank id, and returns 2.
        int ret = 0;
        BusinessObject busObjPrevRev = null;
        do{
            ret++;
            busObjPrevRev = part.getPreviousRevision(ctx);
            part = new Part(busObjPrevRev.getObjectId());
        }while(!xpgMiscUtilities.isBlank(busObjPrevRev.getObjectId()));
        return ret-1;
    }
	
    /**
     * Returns the 1-based position of the part's revision in the list, compared ignoring case;
     * e.g. B in [A, B, C] gives 2. When the revision is absent, the result is the list size plus
     * one.
     */
    public static int getRevisionOrder(Context ctx, DomainObject partObj, BusinessObjectList allRevList) throws Exception{
        int nOrder = 0;
        String partRev = partObj.getInfo(ctx, "revision");
        int nListSize = allRevList.size();
        int i = 0;
        for(;i < nListSize; i++)
        {
            BusinessObject ithBObj = (BusinessObject)allRevList.getElement(i);
            String ithBRev = new DomainObject(ithBObj).getInfo(ctx, "revision");
            if(partRev.equalsIgnoreCase(ithBRev))
            {
            	_logger.debug("The revision found is : "+ithBRev);
                break;
            }
        }
        return i+1;
    }
    /**
     * Chooses the lookup by XPGWithoutRevisionFamily. Any set value other than "false" uses
     * findOrCreateOrRevisePart, while an unset variable or "false" uses the revision-family
     * lookup. It then sets the owner and writes the incoming attributes, except those flagged to
     * move onto EBOM connections.
     */
    public static DomainObject findOrCreateOrRevisePartAndSetCMOAttrs(CfgConfigManager config,
			Context ctx,
			BaseObject vxNObject,
			Map mapPartXPA) throws Exception {
		_logger.debug("Start of method findOrCreateOrRevisePartAndSetCMOAttrs");
		DomainObject domObj = null;
		if(System.getenv("XPGWithoutRevisionFamily") != null && !"false".equals(System.getenv("XPGWithoutRevisionFamily")))
			domObj = findOrCreateOrRevisePart(ctx, mapPartXPA);
		else
			domObj = findOrCreateOrRevisePartWithRevisionFamily(ctx, mapPartXPA);
	
		String sOwner 	 = xpgMiscUtilities.getUserNameIgnoreCase(ctx, (String)mapPartXPA.get("owner"));
		domObj.setOwner(ctx, sOwner);
		
		// With true as the last argument, the map leaves out the EBOM-flagged attributes, which
		// processBottomUpProductStructure writes onto the connection instead.
		Map mpAttrs = processPartToEBOMAttribute(ctx, config, vxNObject, true);
	
		domObj.setAttributeValues(ctx, mpAttrs);
	
		_logger.debug("End of method findOrCreateOrRevisePartAndSetCMOAttrs");
		return domObj;
	}

    /**
     * Splits the object's CMO attributes into two maps. Names whose configured attribute has the
     * optional "isPartToEBOMVariable" set to "true" move into one map, and the rest stay in the
     * other. With bExcludeBIAttrs true the remainder is returned, otherwise the moved set. E.g.
     * with X flagged and Y not, the result is {Y} or {X}.
     */
    public static Map processPartToEBOMAttribute(
			Context ctx, CfgConfigManager configObject, BaseObject vxNObject, boolean bExcludeBIAttrs) {
    	
    	_logger.debug("Start of method getEBOMAttributeFromItemRev, bExcludeBIAttrs:"+bExcludeBIAttrs);
    	
		Map map = new HashMap();
		
		// Each configuration object with the object's local type is consulted, and each non-key
		// attribute is looked up in it by local name.
		CfgObjectList objList = configObject.getObjectsByLocalType(vxNObject.getObjectType()); // Get CfgParent List
		CfgObject cfgmatrixEBOMObj = null;
		CfgAttribute cfgAttributeEBOMObj = null;
		String strVal = null;
		
		// Go through the list to find the right key attributes and attribute
		int iNumCfgObjs = objList.size();
		
		Map mpAttrsEBOM = xpgCMOUtilities.getCMOAttrMap(ctx, vxNObject, false);
		
		for(int a = 0; a < iNumCfgObjs; a++) {
			cfgmatrixEBOMObj = objList.get(a);
			int iItemNumNonKeyAttr = vxNObject.numNonKeyAttrs();
		
			for (int j = 0;j < iItemNumNonKeyAttr; j++) {
			
				Attribute attr = vxNObject.getNonKeyAttr(j);
				String strAttrName = attr.getName();
				cfgAttributeEBOMObj = cfgmatrixEBOMObj.getAttributeByLocalName(strAttrName);
				// Map keys are real attribute names resolved through the schema; an attribute
				// whose resolution is blank is not moved.
				String strAttrCanonicalName = PropertyUtil.getSchemaProperty(ctx, strAttrName);
				
				strVal = null;
				if(cfgAttributeEBOMObj !=null){
					strVal = cfgAttributeEBOMObj.getOptionalAttribute("isPartToEBOMVariable");
				}

				if(strVal !=null && strVal.equalsIgnoreCase("true")){
					if(!xpgMiscUtilities.isBlank(strAttrCanonicalName))
						map.put(strAttrCanonicalName, mpAttrsEBOM.remove(strAttrCanonicalName));
				}
			}
		}	
		Map retMap = null;
		if (bExcludeBIAttrs)
			retMap = mpAttrsEBOM;
		else
			retMap = map;
		_logger.debug("End of method getEBOMAttributeFromItemRev, Map:"+retMap);
		
		return retMap;
	}
    /**
     * To get the reference designator  Format Tx-y or T-xy.
     * @param refDesExists reference designator list 
     * @param refDesNext need to add reference Designator
     * @return
     */
    public static String getReferenceDesignator(String refDesExists, String refDesNext){
    	
    	// Extends a comma list of designators with the next one. The last entry is split at "-"
    	// into range start and end. The numeric suffix of that end is compared with the new
    	// designator: a consecutive one extends the range, a different one is appended, and an
    	// equal one changes nothing. "R1-R3" plus "R4" gives "R1-R4", plus "R7" gives "R1-R3,R7".
    	// "R1-R3,R5" plus "R6" gives "R1-R3,R5-R6".
    	String currStr = refDesExists.substring(refDesExists.lastIndexOf(",")+1, refDesExists.length());
    	String xStr;
    	String yStr;
    	if(currStr.lastIndexOf("-")!=-1){
    		String[] str = currStr.split("-");
    		xStr =  str[0];
    		yStr= str[1];
    	}else{
    		yStr= currStr;
    		xStr = currStr;
    	}
    	int index=0;
    	// The index of the first digit in the current end is also used to cut the new designator,
    	// so both need prefixes of the same length. A non-digit after that prefix makes parseInt
    	// throw.
    	while(index<yStr.length() && !(yStr.charAt(index)>='0' && yStr.charAt(index)<='9'))
    		index++;
    	
		int nCurr = Integer.parseInt(yStr.substring(index, yStr.length()));
		int nNext = Integer.parseInt(refDesNext.substring(index, refDesNext.length()));
		String newStr ="";
		if(nCurr+1 == nNext){
			newStr = xStr+"-"+refDesNext;
			// Everything up to and including the last comma is kept and the last entry is
			// replaced; with no comma the kept prefix is empty.
			refDesExists = refDesExists.substring(0, refDesExists.lastIndexOf(",")+1) + newStr;
		}else if(nCurr != nNext){
			newStr = refDesNext;
			refDesExists = refDesExists+","+newStr;
		}
    	return refDesExists;
    }

	/**
	 * For each document, deletes stored files whose names are not in keptFiles and whose extension
	 * is allowed for import. Files with other extensions stay even when they were not sent.
	 */
	public static void removeExtraDocumentFiles(Context context, ArrayList<String> keptFiles, Map documents, CfgConfigManager config) throws Exception {

		Collection docs = documents.values();
		
		for(Iterator itrDocs = docs.iterator(); itrDocs.hasNext();) {
		
			DomainObject docObj = (DomainObject) itrDocs.next();
			ArrayList formatFiles = docObj.getAllFormatFiles(context);
				
			for(Iterator itrFiles = formatFiles.iterator(); itrFiles.hasNext();) 
			{
				HashMap fileMap = (HashMap)itrFiles.next();
				String fileName = (String)fileMap.get("filename");
				String format = (String)fileMap.get("format");
				
				if(!keptFiles.contains(fileName))
				{
					//get the extension of the file
					
					String sExtension = fileName.substring(fileName.indexOf(".")+1, fileName.length());
					
					if(config.isXpgFileAllowedForImport(sExtension))
					{
						_logger.debug("File removed: " + fileName);
						xpgDocumentUtilities.removeFileFromDocument(context, docObj.getObjectId(), format, fileName);
					}
				}
			}
		}
	}

	/**
	 * Returns the first non-key attribute whose name matches ignoring case, or null when none
	 * does; key attributes are not searched.
	 */
	public static Attribute getXPGAttFromVXBKey(
			BaseObject vxObject, String strAttrib) {
		
		Attribute targetAtt = null;
		
		   int iNumNonKeyAttr = vxObject.numNonKeyAttrs();
		   
		   for (int a=0; a < iNumNonKeyAttr; a++)
		   {
			   Attribute oneAtt=vxObject.getNonKeyAttr(a);
		       String strAttName= oneAtt.getName();
		       
		       if(strAttName.equalsIgnoreCase(strAttrib)){

		    	   targetAtt = vxObject.getNonKeyAttr(a); 
		    	   break;
		       }
		   }
		return targetAtt;
	} // End of function getXPGAttFromVXBKey
	
}
