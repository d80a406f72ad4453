<#assign title = "待办任务(高级模式)" query = "getTodoTaskList"><#include "taskList.ftl">
