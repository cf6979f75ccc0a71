/* Stand-in for the host PLM database server's synchronisation program that JPO.invoke runs by this class's name: method execute reads the packed
 * Hashtable, marks the object ROOTID synchronised (attribute isVPMVisible = "TRUE") and answers OPERATION_STATUS
 * "true", or "false" with an ERROR_MESSAGE when there is no such object. */
package matrix.db.jpo;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MemoryStore;
import matrix.util.MatrixException;

import java.util.Hashtable;
import java.util.Map;

public class VPLMIntegSyncWithVPLM {
	public VPLMIntegSyncWithVPLM(Context ctx, String[] initArgs) {}

	public Hashtable<String, String> execute(Context ctx, String[] args) throws MatrixException {
		Object o = JPO.unpackArgs(args);
		Hashtable<String, String> out = new Hashtable<>();
		Object root = o instanceof Map<?, ?> m ? m.get("ROOTID") : null;
		String id = root == null ? "" : root.toString();
		if (!MemoryStore.isObject(id)) {
			out.put("OPERATION_STATUS", "false");
			out.put("ERROR_MESSAGE", "No business object with id '" + id + "' to synchronise");
			return out;
		}
		MemoryStore.setAttribute(id, "isVPMVisible", "TRUE");
		out.put("OPERATION_STATUS", "true");
		return out;
	}
}
