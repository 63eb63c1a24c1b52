package bluej.extensions.event;

/**
 * Stand-in for BlueJ's extension API (not served by any registry):
 * an interactive invocation ended normally (1), was forced (2),
 * threw (3) or was terminated (4).
 */
public class InvocationEvent extends ExtensionEvent
{
	private int status;

	private String className;

	private String objectName;

	private String methodName;

	private Object result;

	public InvocationEvent(int status, String className, String objectName, String methodName,
			Object result)
	{
		this.status = status;
		this.className = className;
		this.objectName = objectName;
		this.methodName = methodName;
		this.result = result;
	}

	public int getInvocationStatus()
	{
		return status;
	}

	public String getClassName()
	{
		return className;
	}

	public String getObjectName()
	{
		return objectName;
	}

	public String getMethodName()
	{
		return methodName;
	}

	public Object getResult()
	{
		return result;
	}
}
