package com.valrerio.creater.data;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.DataNewException;
import com.valrerio.core.sys.IterableUtil;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;

import java.util.Arrays;

/**
 * 数据保存工具类。它提供了一些数据保存便捷方式
 */
public final class UpdateUtil {

    // #region 构造

    private UpdateUtil() {
    }

    // #endregion

    // #region 静态方法
    public static void updateTableResolvers(final DbContext context,
            final IUpdateAction applyData,
            final TableResolver resolver,
            final Iterable<TableResolver> resolvers) {
        DataNewDebug.assertArgumentNull(resolver, "resolver", null);
        DataNewDebug.assertArgumentNull(resolvers, "resolvers", null);

        // The single resolver is placed before the others; the combined list is then sorted by
        // default.
        updateTableResolvers(context, applyData, Iterables.concat(IterableUtil.convert(resolver), resolvers));
    }

    public static void updateTableResolvers(final DbContext context,
            final IUpdateAction applyData,
            final boolean sort,
            final TableResolver resolver,
            final Iterable<TableResolver> resolvers) {
        DataNewDebug.assertArgumentNull(resolver, "resolver", null);
        DataNewDebug.assertArgumentNull(resolvers, "resolvers", null);

        updateTableResolvers(context, applyData, sort, Iterables.concat(IterableUtil.convert(resolver), resolvers));
    }

    /**
     * The updated table resolver method.
     *
     * @param context the dbContext object.
     * @param applyData the IUpdateAction.
     * @param resolvers the table resolvers.
     */
    public static void updateTableResolvers(final DbContext context,
            final IUpdateAction applyData,
            final Iterable<TableResolver> resolvers) {
        updateTableResolvers(context, applyData, true, resolvers);
    }

    public static void updateTableResolvers(final DbContext context,
            final IUpdateAction applyData,
            final boolean sort,
            final Iterable<TableResolver> resolvers) {
        DataNewDebug.assertArgumentNull(resolvers, "resolvers", null);

        TableResolver[] resolverArray = Iterables.toArray(resolvers, TableResolver.class);
        updateTableResolvers(context, applyData, sort, resolverArray);
    }

    /**
     * The updated table resolver method.
     *
     * @param context the dbContext object.
     * @param applyData the IUpdateAction.
     * @param resolvers the table resolvers.
     */
    public static void updateTableResolvers(final DbContext context,
            final IUpdateAction applyData,
            final TableResolver... resolvers) {
        updateTableResolvers(context, applyData, true, resolvers);
    }

    /**
     * The updated table resolver method.
     *
     * @param context the dbContext object.
     * @param applyData the IUpdateAction.
     * @param sort if need to sort the table resolvers.
     * @param resolvers the table resolvers.
     */
    public static void updateTableResolvers(final DbContext context,
            final IUpdateAction applyData,
            final boolean sort,
            final TableResolver... resolvers) {
        DataNewDebug.assertArgumentNull(context, "context", null);
        DataNewDebug.assertArgumentNull(resolvers, "resolvers", null);

        // With sort on, the caller's array is reordered in place by table name before anything is
        // written.
        if (sort) {
            Arrays.sort(resolvers);
        }

        // Every resolver and the extra action run in one transaction; any failure rolls back all
        // of them, and the context is closed whatever the outcome.
        context.open();
        context.startTransaction();

        try {
            applyUpdates(context, applyData, sort, resolvers);
        } catch (DbConcurrencyException ex) {
            context.rollback();
            throw ex;
        } catch (Exception ex) {
            context.rollback();

            String msg = getErrorMessage(ex);
            throw new DataNewException(msg, ex, context);
        } finally {
            context.close();
        }
    }

    private static String getErrorMessage(Exception ex) {
        String result = ex.getMessage();
        // A fixed message is used when the exception has no message or an empty one.
        return Strings.isNullOrEmpty(result) ? "数据保存出错" : result;
    }

    public static void updateTableResolvers(final DbContext context, final IUpdateAction applyData) {
        DataNewDebug.assertArgumentNull(context, "context", null);
        DataNewDebug.assertArgumentNull(applyData, "applyData", null);

        context.open();
        context.startTransaction();

        try {
            applyData.doInTransaction();
            context.commit();
        } catch (DbConcurrencyException ex) {
            context.rollback();
            throw ex;
        } catch (Exception ex) {
            context.rollback();

            String msg = getErrorMessage(ex);
            throw new DataNewException(msg, ex, context);
        } finally {
            context.close();
        }
    }

    /**
     * database operation to update the table resolvers.
     *
     * @param context the dbContext object.
     * @param applyData the IUpdateAction.
     * @param sort the boolean value of sorting the table resolvers or not.
     * @param resolvers the table resolvers object.
     */
    private static void applyUpdates(final DbContext context, final IUpdateAction applyData,
            final boolean sort, final TableResolver[] resolvers) {

        // Null entries are skipped; resolvers write in array order, and then applyData runs inside
        // the same transaction.
        for (TableResolver resolver : resolvers) {
            if (resolver != null) {
                resolver.internalUpdateDatabase();
            }
        }

        if (applyData != null) {
            applyData.doInTransaction();
        }

        // Commit happens only after every resolver and the action have succeeded; an exception
        // before this point reaches the rollback in the caller.
        context.commit();
    }

    // #endregion

}
