/*
 * Finds methods on a target class and its superclasses by name and optional parameter types, then
 * invokes them with access checks turned off. It also reads or writes properties of any object,
 * trying a public field first and a getter or setter second. Inside the instance methods, lookup
 * and invocation failures are printed and turned into null. The exception is callMethod, which
 * throws when no method is found at all. The static property helpers do not use the target class.
 */
package com.valrerio.toolkit.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.lang.StringUtils;

/**
 * 反射相关方法。
 *
 */
public class ReflectHelper
{
  private Class targetClass;

  public ReflectHelper(Class targetClass)
  {
    this.targetClass = targetClass;
  }

  /*
   * @ 根据方法名和参数类型得到一个类的方法.
   *
   * @param methodName
   *          方法名.
   * @param methodParamTypes
   *          方法参数类型.
   *
   * @return 方法不存在反回null.
   */

  public Method getMethod(String methodName, Class[] methodParamTypes)
  {
    // Walks up from the target class one superclass at a time until a declared method matches or
    // Object has been searched; a method declared only on the parent is found on the second pass.
    Class cls = this.targetClass;
    Method method = getMethod(methodName, methodParamTypes, cls);
    while ((cls != Object.class) && (method == null))
    {
      cls = cls.getSuperclass();
      method = getMethod(methodName, methodParamTypes, cls);
    }
    return method;

  }

  /**
   * With null parameter types, the first declared method whose name matches is returned, so among
   * overloads the pick follows the order getDeclaredMethods reports. With types given, an exact
   * declared signature is required and a miss yields null.
   */
  private Method getMethod(String methodName, Class[] methodParamTypes, Class cls)
  {
    if (methodParamTypes == null)
    {
      // define the method
      Method[] m = cls.getDeclaredMethods();
      for (int i = 0; i < m.length; i++)
      {
        Method method = m[i];
        if (StringUtils.equals(method.getName(), methodName))
        {
          return method;
        }
      }
      return null;
    }
    else
    {
      try
      {
        return cls.getDeclaredMethod(methodName, methodParamTypes);
      } catch (SecurityException e)
      {
        e.printStackTrace();
      } catch (NoSuchMethodException e)
      {
        e.printStackTrace();
      }

    }
    return null;
  }

  @SuppressWarnings("unchecked")
  public Object callStaticMethod(String methodName, Class[] paramTypes, Object[] params)
  {
    // A null target object is what Method.invoke expects for a static method.
    return callMethod(null, methodName, paramTypes, params);
  }

  @SuppressWarnings("unchecked")
  public Object callMethod(Object obj, String methodName, Class[] paramTypes, Object[] params)
  {
    // Null paramTypes means match by name only, as the lookup above does.
    Method m = getMethod(methodName, paramTypes);
    if (m == null)
    {
      throw new IllegalStateException("在类" + this.targetClass + "中找不到方法：" + methodName);
    }
    // Needed so private and protected methods found through getDeclaredMethod can be invoked.
    m.setAccessible(true);
    System.out.println("正在调用方法：" + m.toString());
    try
    {
      // Bad arguments and exceptions thrown by the invoked method are printed and yield null, so a
      // null result can mean either a failure or a real null return.
      return m.invoke(obj, params);
    } catch (IllegalArgumentException e)
    {
      e.printStackTrace();
    } catch (IllegalAccessException e)
    {
      e.printStackTrace();
    } catch (InvocationTargetException e)
    {
      e.printStackTrace();
    }
    return null;

  }

  /**
   *
   * 按默认方式得到对象属性
   */
  public static Object getValueByDef(Object object, String propertyName)
  {
    Object value = null;
    try
    {
      // A public field wins, inherited public fields included, as getField allows; any failure
      // falls through to a getX getter and then an isX getter, so property "active" tries field
      // active, then getActive(), then isActive().
      Field field = object.getClass().getField(propertyName);
      value = field.get(object);

      return value;

    } catch (Exception ex)
    {
      try
      {
        String methodName = "get" + StringUtils.capitalize(propertyName);
        Method m = object.getClass().getMethod(methodName, null);
        value = m.invoke(object, null);

        // A String from a getter has each single quote doubled, so O'Brien becomes O''Brien;
        // non-strings and field values are returned unchanged.
        if (!(value instanceof java.lang.String))
        {
          return value;
        }

        return value.toString().replaceAll("'", "''");

      } catch (Exception e)
      {
        try
        {
          String methodName = "is" + StringUtils.capitalize(propertyName);
          Method m = object.getClass().getMethod(methodName, null);
          value = m.invoke(object, null);

          if (!(value instanceof java.lang.String))
          {
            return value;
          }

          return value.toString().replaceAll("'", "''");

        } catch (Exception exx)
        {
          exx.printStackTrace();
        }
      }
    }
    // Reached only when all three lookups fail; only the last exception is printed.
    return null;
  }

  /**
   *
   * 按默认方式设置置对象属性
   */
  public static boolean setValueByDef(Object object, String propertyName, Class propertyClass, Object value)
  {
    // Writes a public field when one exists; otherwise calls setX whose parameter type must equal
    // propertyClass exactly, so passing Integer.class does not find a setter declared with int.
    // Returns false only when the setter path fails.
    try
    {
      Field field = object.getClass().getField(propertyName);
      field.set(object, value);
    } catch (Exception ex)
    {
      try
      {
        String methodName = "set" + StringUtils.capitalize(propertyName);
        Method m = object.getClass().getMethod(methodName, new Class[]
        { propertyClass });
        m.invoke(object, new Object[]
        { value });
      } catch (Exception e)
      {
        e.printStackTrace();
        return false;
      }
    }
    return true;
  }
}
