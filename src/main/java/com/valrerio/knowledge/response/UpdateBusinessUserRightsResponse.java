/*
 * Response holding an updated-user count that starts at 0 and is read and set only through private
 * methods.
 */
package com.valrerio.knowledge.response;

public class UpdateBusinessUserRightsResponse extends BaseResponse {


    private int userUpdatedCount = 0;

    private void setUserUpdatedCount(int iCount) {
        userUpdatedCount = iCount;
    }

    private int getUserUpdatedCount() {
        return userUpdatedCount;
    }
}
