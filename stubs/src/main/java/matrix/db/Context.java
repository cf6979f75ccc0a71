/* Stand-in for the host PLM database server's session context: of the stand-in's own making (a user, a vault,
 * a locale, RPE values and the trigger switch); every Context works on the one in-memory store (MemoryStore). */
package matrix.db;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Context {
	private final String user;
	private final Vault vault;
	private Locale locale = Locale.US;
	private final Map<String, String> rpe = new HashMap<>();
	private boolean triggerOff;

	/** A context for the user in the schema's default vault. */
	public Context(String user) { this(user, null); }

	public Context(String user, String vault) {
		if (user == null || user.isBlank()) throw new IllegalArgumentException("A context needs a user");
		String v = vault == null || vault.isBlank() ? Schema.get().defaultVault() : vault;
		if (!Schema.get().isVault(v)) throw new IllegalArgumentException("Vault '" + v + "' does not exist");
		this.user = user;
		this.vault = new Vault(v);
	}

	public String getUser() { return user; }
	public Vault getVault() { return vault; }
	public Locale getLocale() { return locale; }
	public void setLocale(Locale locale) { this.locale = locale == null ? Locale.US : locale; }
	/** RPE value of this context, "" when not set. */
	public String getRPEValue(String name) { return rpe.getOrDefault(name, ""); }
	public void setRPEValue(String name, String value) { rpe.put(name, value == null ? "" : value); }
	/** Whether the last trigger command on this context was "trigger off" (the stand-in's own, for tests). */
	public boolean isTriggerOff() { return triggerOff; }
	void setTriggerOff(boolean off) { triggerOff = off; }
}
