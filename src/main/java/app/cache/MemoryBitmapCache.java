/*
 * Bounds bitmap holders by their total byte size. An entry evicted to make room is not dropped; it
 * moves into a soft-reference map, where the collector may still reclaim it.
 */
package app.cache;

import com.koushikdutta.async.util.LruCache;

class MemoryBitmapCache extends LruCache<String, BitmapHolder>
{
	private SoftReferenceCache<String, BitmapHolder> softCache;
	public MemoryBitmapCache(int maxSize)
	{
		super(maxSize);
		softCache = new SoftReferenceCache<String, BitmapHolder>();
	}
	@Override
	protected void entryRemoved(boolean evicted, String key, 
			BitmapHolder oldValue, BitmapHolder newValue)
	{
		super.entryRemoved(evicted, key, oldValue, newValue);
		// Only size-driven evictions are moved. Explicit removals and replacements arrive with
		// evicted false and are not kept.
		if (evicted)
		{
			softCache.put(key, oldValue);
		}
	}
	@Override
	protected long sizeOf(String key, BitmapHolder value)
	{
		// Sizes are counted in bytes, so maxSize is a byte budget. A holder with no bitmap counts
		// as zero and never pushes anything out.
		return value.getSizeInBytes();
	}
}
