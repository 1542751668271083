package app.cache;

import i9.g_2;

class MemoryBitmapCache extends g_2<String, BitmapHolder>
{
	private SoftReferenceCache<String, BitmapHolder> softCache;
	public MemoryBitmapCache(int maxSize)
	{
		super(maxSize);
		softCache = new SoftReferenceCache<String, BitmapHolder>();
	}
	@Override
	protected void b(boolean evicted, String key, 
			BitmapHolder oldValue, BitmapHolder newValue)
	{
		super.b(evicted, key, oldValue, newValue);
		if (evicted)
		{
			softCache.put(key, oldValue);
		}
	}
	@Override
	protected long g(String key, BitmapHolder value)
	{
		return value.getSizeInBytes();
	}
}
