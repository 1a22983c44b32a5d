/*
 * Keeps named Runnables to run later, one by key or all except some keys. Registering an existing
 * key replaces its task, and a task is removed before it runs.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public final class RunnableRegistry
{
	private final TreeMap<String , Runnable> tasks = new TreeMap<>();

	public RunnableRegistry()
	{
	}

	public void register( String key, Runnable runnable )
	{
		synchronized ( tasks )
		{
			tasks.put(key, runnable);
		}
	}

	public void clear( String key )
	{
		synchronized ( tasks )
		{
			tasks.remove(key);
		}
	}

	public void runAndRemove( String key )
	{
		Runnable runnable = tasks.get(key);
		if ( runnable != null )
		{
			synchronized ( tasks )
			{
				tasks.remove(key);
			}

			runnable.run();
		}
	}

	/**
	 * Removes matching tasks under the lock, then runs them outside it in ascending key order, so
	 * a task may register new ones without disturbing the iteration. Null or no keys run
	 * everything.
	 */
	public void runAllExcept( String ... keys )
	{
		TreeMap<String, Runnable> runnables = new TreeMap<>();
		List<String> exceptKeys = new ArrayList<>();
		if ( keys != null )
		{
			exceptKeys.addAll(Arrays.asList(keys));
		}

		synchronized ( tasks )
		{
			Iterator<String> itr = tasks.keySet().iterator();
			while ( itr.hasNext() )
			{
				String key = itr.next();
				if ( !exceptKeys.contains(key) )
				{
					runnables.put(key, tasks.get(key));
					itr.remove();
				}
			}
		}

		for ( String key : runnables.keySet() )
		{
			runnables.get(key).run();
		}
	}
}
