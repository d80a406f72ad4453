/*
 * Singleton ID resolver that returns the special values -1 through 9 unchanged and sends every
 * other params[2] value to the base resolver; unResolve is inherited unchanged.
 */
package com.valrerio.knowledge.dts;

/**
 * 脚本id解析器
 */
public class FilePropertyIdResolver extends DefaultIdResolver {
    private static final FilePropertyIdResolver instance = new FilePropertyIdResolver();

    public static FilePropertyIdResolver getFilePropertyInstance() {
        return instance;
    }

    private String[] specialIds = new String[]{"-1", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    @Override
    public String resolve(String... params) {
        //从 -1 到 9 的特殊ID原样返回
        boolean need = false;
        // For params[2] "12" no entry matches, so the base resolver maps it, while "7" is returned
        // as is.
        for (String id : specialIds) {
            if (id.equals(params[2])) {
                need = true;
            }
        }

        if (need) {
            return params[2];
        }

        return super.resolve(params);
    }

    public static DefaultIdResolver getInstance() {
        return instance;
    }
}
