<#assign title = "我参与、未完成任务" query = "getInvolvedWorkflowList"><#include "taskList.ftl">
