package com.ds.enovia.xpg.utils;

import com.ds.enovia.XPG.AdaptorInfra.Util.LoggerUtil;
import com.gssl.products.gateway.core.cmo.pdm.AccessPermission;
import com.gssl.products.gateway.core.config.pdm.CfgConfigManager;
import com.gssl.products.gateway.core.config.pdm.CfgFile;
import com.gssl.products.gateway.core.util.Attribute;
import com.gssl.products.gateway.core.util.Value;
import com.matrixone.apps.common.CommonDocument;
import com.matrixone.apps.common.Document;
import com.matrixone.apps.domain.DomainConstants;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.DomainRelationship;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.MqlUtil;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.db.Format;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.SelectList;
import matrix.util.StringList;

import org.slf4j.Logger;

public final class xpgDocumentUtilities
{

    private static Logger _logger =LoggerUtil.getEBOMLogger();

    /**
     * Checkin file into an object.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objectId
     *            the ID of the Object that the file is attached.
     * @param fileFormat
     *            the format of the file
     * @param fileName
     *            the name of the file
     * @param filePath
     *            the path of the file
     * @param comment
     *            the user sign-in
     * @param lockedBy
     *            the user name of locker
     * @throws Exception
     *             exception
     */
    public static void attachFilesFromDisk(Context context, String objectId,
            String fileFormat, String fileName, String filePath,String comment, String lockedBy)
            throws Exception
    {
        DomainObject domainObject = new DomainObject(objectId);
        domainObject.checkinFile(context, false, true, "", fileFormat, "STORE", fileName, filePath);

        _logger.debug("File checkin Successful !!");
    }

    /**
     * Checkout files to an object.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objectId
     *            the ID of the Object that the file is attached.
     * @param fileFormat
     *            the format of the file
     * @param fileName
     *            the name of the file
     * @param filePath
     *            the path of the file
     * @throws Exception
     *             exception
     */
    public static void extractFilesToDisk(Context context, String objectId,
            String fileFormat, String fileName, String filePath)
            throws Exception
    {
        DomainObject domainObject = new DomainObject(objectId);
        domainObject.checkoutFile(context, false, fileFormat, fileName,
                filePath);

        _logger.debug("File checkout successful!!");
    }



    /**
     * Rename file on disk.
     *
     * @param oldFileName
     *            a <code>String</code> object
     * @param filePath
     *            a <code>String</code> object
     * @param newFileName
     *            a <code>String</code> object
     * @param newFilePath
     *            a <code>String</code> object
     * @return true if file is renamed, false otherwise.
     */
    public static boolean renameFileOnDisk(String oldFileName, String filePath,
            String newFileName, String newFilePath)
    {
        boolean isRenamed = false;
        // Both paths are built as directory plus separator plus file name; a null filePath throws
        // a NullPointerException.
        File oldFileObj = new File(filePath.concat(File.separator).concat(
                oldFileName));
        if (oldFileObj.exists())
        {
            // Add destination directory to new path name
            if (newFilePath != null && !newFilePath.equalsIgnoreCase(""))
            {
                filePath = newFilePath;
            }
            File newFileObj = new File(filePath.concat(File.separator).concat(
                    newFileName));
            // File (or directory) with new name
            if (!newFileObj.exists())
            {
                // Rename file (or directory)
                isRenamed = oldFileObj.renameTo(newFileObj);
            }
        }

        return isRenamed;
    }

    /**
     * Delete file from Document
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objectId
     *            the ID of the Object that the file is attached.
     * @param fileFormat
     *            the format of the file
     * @param fileName
     *            the name of the file
     * @throws Exception
     *             exception.
     */
    public static void removeFileFromDocument(Context context, String objectId,
            String fileFormat, String fileName) throws Exception
    {
        DomainObject domainObject = new DomainObject(objectId);
        // The document's own type is read so the version search below only matches related objects
        // of that same type.
        Map infoMap = domainObject.getInfo(context, xpgBOMConstants.slBasics);
        String typeName = (String) infoMap.get("type");
        CommonDocument commonDocument = new CommonDocument(domainObject);
        commonDocument.deleteFile(context, fileName, fileFormat);
        // Version objects are cleaned up only for types of the documents kind; other types just
        // lose the file.
        if(domainObject.isKindOf(context,xpgBOMConstants.TYPE_DOCUMENTS))
        {
        DomainObject versionObject = null;
        SelectList objectSelectables = new SelectList();
        objectSelectables
                .addAttribute(DomainConstants.ATTRIBUTE_TITLE);
        objectSelectables.add(DomainConstants.SELECT_ID);
        objectSelectables.add(DomainConstants.SELECT_NAME);
        objectSelectables.add(DomainConstants.SELECT_TYPE);
        objectSelectables.add(DomainConstants.SELECT_POLICY);
        StringList relationshipSelectables = new StringList();
        relationshipSelectables.add("id[connection]");
        MapList activeVersionLinks = domainObject
                .getRelatedObjects(
                        context,
                        "Active Version,Latest Version",
                        typeName,
                        objectSelectables,
                        relationshipSelectables,
                        false,
                        true,
                        (short) 1,
                        null,
                        null,
                        0);
        // Only version links whose Title equals the deleted file name are kept, so versions of
        // other files on the same document stay untouched.
        activeVersionLinks = filterByTitle(activeVersionLinks, fileName);
        _logger.debug("Attributes of objects connected to Document Object:"
                + activeVersionLinks);
        String busId = null;
        // Each matching link is disconnected first, so the version object is no longer attached to
        // the document when it is removed below.
        for (Iterator iterator = activeVersionLinks.iterator(); iterator
                .hasNext();)
        {
            Map activeVersionLink = (Map) iterator.next();
            DomainRelationship.disconnect(context, (String) activeVersionLink
                    .get("id[connection]"));
            busId = (String) activeVersionLink.get(DomainConstants.SELECT_ID);
        }
        // Only the id from the last matched link is used here; if no link had the file's title,
        // there is no version object to remove.
        if (busId != null)
        {
        versionObject = new DomainObject(busId);
        versionObject.remove(context);
        }
        }
        _logger.debug("File deleted successfully !");
    }


    public static MapList get3DViewObjects(Context context, String sCADId) throws Exception
    {
        DomainObject domObj = new DomainObject(sCADId);
        MapList viewObjects = new MapList();
        StringList objectSelects = new StringList();
        objectSelects.add(DomainConstants.SELECT_TYPE);
        objectSelects.add(DomainConstants.SELECT_NAME);
        objectSelects.add(DomainConstants.SELECT_ID);
        // Expands Viewable relationships to all depths, since 0 is passed as the recurse level;
        // types are not filtered.
        viewObjects = domObj.getRelatedObjects(context, DomainConstants.EMPTY_STRING, "Viewable", objectSelects, null, false, true, (short)0, DomainConstants.EMPTY_STRING, DomainConstants.EMPTY_STRING, 0);
        return viewObjects;

    }

    public static void fillCMOFileObject(Context context,CfgFile cfgFile,com.gssl.products.gateway.core.cmo.pdm.File cmoFile,Format format,matrix.db.File contentFile,String folderPath,String fileLocation) {
       // The CMO file's key "name" is the content file's name, and its full path is folderPath
       // plus the separator and that name.
       String fileName = contentFile.getName();
       cmoFile.addKeyAttribute("name", new Attribute("name", new Value(fileName)));
       StringBuffer pathBuffer = new StringBuffer(folderPath);
       pathBuffer.append(File.separator).append(fileName);
       File diskFile = new File(pathBuffer.toString());
       boolean canRead = diskFile.canRead();
       boolean canWrite = diskFile.canWrite();
       // Read-write is granted only when the file at that path is both readable and writable; a
       // missing file ends up read-only.
       if (canRead && canWrite) {
        cmoFile.setAccessPermission(AccessPermission.READ_WRITE);
       } else {
        cmoFile.setAccessPermission(AccessPermission.READ_ONLY);
       }
       cmoFile.setToBeDeleted(false);
       cmoFile.setToBeTransferred(true);
       cmoFile.setFileLocation(fileLocation);
       }

    public static void createCheckInFileRelations(Context context,
            DomainObject domainObject, String id, String filePath)
            throws FrameworkException, MatrixException
    {

        Map infoMap = domainObject.getInfo(context, xpgBOMConstants.slBasics);
        String typeName = (String) infoMap.get("type");
        _logger.debug("Start of Method createCheckInFileRelations()," + infoMap);

        SelectList objectSelectables = new SelectList();
        objectSelectables.addAttribute(DomainConstants.ATTRIBUTE_TITLE);

        MapList activeVersionLinks = domainObject.getRelatedObjects(context,
                "Active Version,Latest Version", typeName, objectSelectables,
                null, false, true, (short) 1, null, null, 0);
        // A version object counts as existing only when its Title equals filePath exactly, so
        // calling twice for the same file creates nothing new.
        activeVersionLinks = filterByTitle(activeVersionLinks, filePath);

        _logger.debug("createCheckInFileRelations# Map Entry:"
                + activeVersionLinks);
        if (activeVersionLinks.isEmpty())
        {
            // Creates revision "1" of a version object named from id, with policy "Version", in
            // the context's vault, and links it with both Active Version and Latest Version.
            DomainObject newVersionObj = new DomainObject();
            String versionName = newVersionObj.getUniqueName(id, 8);
            newVersionObj.createObject(context, typeName, versionName, "1", "Version",
                    context.getVault().getName());

           newVersionObj.setAttributeValue(context,
                    DomainConstants.ATTRIBUTE_TITLE, filePath);
            newVersionObj.setAttributeValue(context,
                    Document.ATTRIBUTE_IS_VERSION_OBJECT, "True");
            String newId = newVersionObj.getObjectId(context);
            domainObject.addToObject(context, new RelationshipType(
                    "Active Version"), newId);
            domainObject.addToObject(context, new RelationshipType(
                    "Latest Version"), newId);
        }
        else
        {
            _logger
                    .debug("End of Method createCheckInFileRelations, Active or Latest Version relationship exist");
            // Returns without creating anything when a version with this title is already linked,
            // which keeps exactly one version object per file title.
            return;
        }
        _logger.debug("End of Method createCheckInFileRelations()");
    }


    static void syncDocLCMState(Context context, CfgConfigManager cfgCM,
            String policy, String remoteState, DomainObject domainObject)
    {
        _logger.debug("Start of method syncDocLCMState");
        try
        {
            _logger.debug("Policy of Document :: " + policy);

            // Lifecycle sync is skipped for the Document and Viewable Policy policies, compared
            // without regard to case.
            if ((!policy.equalsIgnoreCase("Document")) && (!policy.equalsIgnoreCase("Viewable Policy")))
            {
               // Triggers are switched off around the state change, and on again even if the sync
               // throws.
               MqlUtil.mqlCommand(context,"trigger off");
               try
               {
               if (!xpgMiscUtilities.isBlank(remoteState))
               {
                 xpgMiscUtilities.syncLCMState(context,
						xpgCMOUtilities.getLCMLocalStateName(cfgCM, remoteState,
								FrameworkUtil.getAliasForAdmin(context, "policy", policy, true)),
						domainObject);
               }
               }
               finally
               {
               MqlUtil.mqlCommand(context,"trigger on");
               }
            }
        }
        catch (Exception e)
        {
            _logger.error("Error in promoting the Spec "
                    + domainObject.getObjectId());
            try {
				throw new xpgException("Error in promoting the Spec "
				        + domainObject.getObjectId(),e);
			}
			catch (xpgException e1) {
				e1.printStackTrace();
			}
        }
        _logger.debug("End of method syncDocLCMState");

    }



 /**
  * Returns the links whose Title attribute equals title, compared case-sensitively; a null title
  * always gives an empty list, and the input list is left as it is.
  */
 private static MapList filterByTitle(MapList links, String title)
    {
        MapList matching = new MapList();
        String titleKey = "attribute[" + DomainConstants.ATTRIBUTE_TITLE + "]";
        for (Iterator it = links.iterator(); it.hasNext();)
        {
            Map link = (Map) it.next();
            if (title != null && title.equals(link.get(titleKey)))
            {
                matching.add(link);
            }
        }
        return matching;
    }

 /**
  * Private constructor, so the class is used only through its static methods.
  */
 private xpgDocumentUtilities(Context context)
    {

    }

}
