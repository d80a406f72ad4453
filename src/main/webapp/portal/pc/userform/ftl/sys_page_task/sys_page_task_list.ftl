<#assign title = "发起任务" query = "processDefinitionQuery"><#include "taskList.ftl">
