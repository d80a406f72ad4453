<#assign title = "我参与、已完成任务" query = "getHistoryInvolvedWorkflowList"><#include "taskList.ftl">
