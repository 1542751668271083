/*
 * Maps keys to values held through a Reference type that a subclass chooses, so the collector can
 * reclaim values while their keys stay in the table.
 */
package app.cache;

import java.lang.ref.Reference;
import java.util.Hashtable;

public abstract class ReferenceCache<K, V, R extends Reference<V>>
{
	Hashtable<K, R> references;
	public ReferenceCache()
	{
		references = new Hashtable<K, R>();
	}
	public V put(K key, V value)
	{
		// Hashtable rejects null keys and values, so a null key throws here.
		R ref = references.put(key, createReference(value));
		if (ref == null) return null;
		// Returns the previous value, or null if there was none or the collector has already
		// cleared it.
		return ref.get();
	}
	protected abstract R createReference(V value);
}
