/* Stand-in for the host PLM database server's domain constants: select keys, and schema names resolved from the stand-in's schema file. */
package com.matrixone.apps.domain;

import com.matrixone.apps.domain.util.PropertyUtil;

public interface DomainConstants {
	String EMPTY_STRING = "";
	String SELECT_ID = "id";
	String SELECT_TYPE = "type";
	String SELECT_NAME = "name";
	String SELECT_REVISION = "revision";
	String SELECT_POLICY = "policy";
	String SELECT_CURRENT = "current";
	String SELECT_TO_ID = "to.id";
	String SELECT_FROM_ID = "from.id";
	String TYPE_PART = PropertyUtil.getSchemaProperty("type_Part");
	String TYPE_PERSON = PropertyUtil.getSchemaProperty("type_Person");
	String TYPE_DRAWINGPRINT = PropertyUtil.getSchemaProperty("type_DrawingPrint");
	String RELATIONSHIP_EBOM = PropertyUtil.getSchemaProperty("relationship_EBOM");
	String RELATIONSHIP_PART_SPECIFICATION = PropertyUtil.getSchemaProperty("relationship_PartSpecification");
	String RELATIONSHIP_REFERENCE_DOCUMENT = PropertyUtil.getSchemaProperty("relationship_ReferenceDocument");
	String ATTRIBUTE_QUANTITY = PropertyUtil.getSchemaProperty("attribute_Quantity");
	String ATTRIBUTE_REFERENCE_DESIGNATOR = PropertyUtil.getSchemaProperty("attribute_ReferenceDesignator");
	String ATTRIBUTE_TITLE = PropertyUtil.getSchemaProperty("attribute_Title");
	/** First state of the EC Part policy. */
	String STATE_PART_PRELIMINARY = "Preliminary";
}
