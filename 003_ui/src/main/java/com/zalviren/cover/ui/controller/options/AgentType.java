package com.zalviren.cover.ui.controller.options;

import com.zalviren.cover.ai.agents.ClaudeRunner;
import com.zalviren.cover.ai.agents.CodexRunner;
import com.zalviren.cover.ai.agents.CopilotRunner;
import com.zalviren.cover.ai.agents.GeminiRunner;
import com.zalviren.cover.ai.agents.PromptRunner;

import javax.annotation.Nullable;

/** The type of AI agent. */
public enum AgentType {
  // No agent
  NONE() {
    @Override
    @Nullable
    public final PromptRunner createExecutor() {
      // NONE yields no runner, so callers must handle null.
      return null;
    }
  },
  // Auto-detect which agent CLI is available in PATH
  AUTODETECT() {
    @Override
    @Nullable
    public final PromptRunner createExecutor() {
      // Resolves to the first installed agent, or to NONE, whose runner is null, when nothing is
      // found.
      return AgentDetector.detect().createExecutor();
    }
  },
  /**
   * Each concrete agent builds a new runner on every call.
   */
  CLAUDE() {
    @Override
    public final PromptRunner createExecutor() {
      return new ClaudeRunner();
    }
  },
  CODEX() {
    @Override
    public final PromptRunner createExecutor() {
      return new CodexRunner();
    }
  },
  GEMINI() {
    @Override
    public final PromptRunner createExecutor() {
      return new GeminiRunner();
    }
  },
  COPILOT() {
    @Override
    public final PromptRunner createExecutor() {
      return new CopilotRunner();
    }
  };

  /**
   * Creates a PromptRunner instance for this agent type.
   *
   * @return a PromptRunner for executing prompts, or null when no agent is available
   */
  @Nullable
  public abstract PromptRunner createExecutor();
}
