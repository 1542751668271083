/*
 * Makes the reference cache hold its values through soft references, which the collector clears
 * only under memory pressure.
 */
package app.cache;

import java.lang.ref.SoftReference;

public class SoftReferenceCache<K, V> extends ReferenceCache<K, V, SoftReference<V>>
{
	@Override
	protected SoftReference<V> createReference(V value)
	{
		return new SoftReference<V>(value);
	}
}
