<#assign title = "待办任务(简单模式)" query = "getTodoTaskList"><#include "taskList.ftl">
