/*
 * A first-in, first-out queue that several threads share. All access locks on the list. put
 * appends and wakes the waiters, and get removes from the front, blocking until an item arrives.
 */
package org.fendetec.bluejscript;

/**
 * Simple event queue for keeping BlueJ and Javascript events.
 * 
 */

public class EventQueue
{
	private java.util.LinkedList aList = null;

	public EventQueue()
	{
		aList = new java.util.LinkedList();
	}

	public void clear()
	{
		synchronized (aList)
		{
			aList.clear();
		}
	}

	/**
	 * Blocks with no limit. An interrupt makes it return null, so a null result does not mean an
	 * item was taken.
	 */
	public Object get()
	{
		synchronized (aList)
		{
			while (aList.isEmpty())
			{
				try
				{
					aList.wait();
				}
				catch (InterruptedException e)
				{
					return null;
				}
			}
			return aList.removeFirst();
		}
	}

	/**
	 * The deadline is fixed once, so wakeups with no item shorten the remaining wait. A wait that
	 * works out to zero is raised to 1 ms, because wait(0) would never time out. With timeout 500
	 * and no put, the result is null after about 500 ms.
	 */
	public Object get(int timeout)
	{
		synchronized (aList)
		{
			long toTime = System.currentTimeMillis() + timeout;
			while (aList.isEmpty())
			{
				try
				{
					if (System.currentTimeMillis() <= toTime)
					{
						long waitTime = toTime - System.currentTimeMillis();
						if (waitTime <= 0)
							waitTime = 1;
						aList.wait(waitTime);
					}
					else
						return null;
				}
				catch (InterruptedException e)
				{
					return null;
				}
			}
			return aList.removeFirst();
		}
	}

	public void put(Object event)
	{
		synchronized (aList)
		{
			aList.add(event);
			// Every waiting get is woken. Only one takes the item, and the others find the list
			// empty and wait again.
			aList.notifyAll();
		}
	}
}
