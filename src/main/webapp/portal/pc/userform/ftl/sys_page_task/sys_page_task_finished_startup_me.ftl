<#assign title = "我发起、已完成任务" query = "getHistoryStartWorkflowList"><#include "taskList.ftl">
