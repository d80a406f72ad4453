<#assign title = "我发起、未完成任务" query = "getStartWorkflowList"><#include "taskList.ftl">
